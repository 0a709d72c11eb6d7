/*
 * Builds the emoji panel inside the given view. A GridView lists one cell per EMOTION_MAP key, in
 * map order, plus a final delete cell. A tap on an emoji builds a SpannableString of its token
 * carrying a scaled ImageSpan and passes it to the listener. A tap on the delete cell calls
 * onFaceDeleted. The input field is used only for its text size, which sets the image size, and
 * taps do nothing until setFaceOpreateListener has been called.
 */
package com.garnedor.mp.imkit.customview.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.customview.PastListenerEditText;
import com.garnedor.mp.sdk.core.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在面板的表情格子（gv_face）里列出全部表情，最后一格是删除。
 * 点表情把带图片的标记交给监听者，点删除通知监听者删一个字符或一个表情。
 */
public class SelectFaceHelper {

    private final Context context;
    private final PastListenerEditText input;
    /**
     * A snapshot of the map keys in insertion order, taken when the helper is built. Grid
     * positions index into this list.
     */
    private final List<String> keys = new ArrayList<>(SpanStringUtils.EMOTION_MAP.keySet());
    private OnFaceOprateListener faceOpreateListener;

    public SelectFaceHelper(Context context, View faceView, PastListenerEditText input) {
        this.context = context;
        this.input = input;
        GridView grid = faceView.findViewById(R.id.gv_face);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no listener is set.
                if (faceOpreateListener == null) {
                    return;
                }
                // With N keys, cells 0 to N-1 are emoji and cell N is delete. For example, with
                // 105 keys, position 105 deletes.
                if (position == keys.size()) {
                    faceOpreateListener.onFaceDeleted();
                } else {
                    faceOpreateListener.onFaceSelected(getFaceSpan(keys.get(position)));
                }
            }
        });
    }

    public void setFaceOpreateListener(OnFaceOprateListener faceOpreateListener) {
        this.faceOpreateListener = faceOpreateListener;
    }

    /**
     * The token with its image, sized like SpanStringUtils renders it in the input (type 11).
     */
    private SpannableString getFaceSpan(String key) {
        SpannableString span = new SpannableString(key);
        // Matches SpanStringUtils type 11. With a text size of 44 px the image is 44 * 14 / 11 =
        // 56 px square.
        int size = (int) (input.getTextSize() * 14 / 11);
        // The span covers the whole token, so deleting it removes the token text together with its
        // image.
        span.setSpan(new ImageSpan(context, SpanStringUtils.getBitmap(context,
                SpanStringUtils.EMOTION_MAP.get(key), size)), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The extra cell is the delete button.
            return keys.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the delete cell.
            return position < keys.size() ? keys.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid recycles its cells, so only a new ImageView needs its size and padding set.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // A 40 dp cell with 8 dp padding on each side leaves 24 dp for the image.
                int size = DensityUtil.dip2px(context, 40);
                int padding = DensityUtil.dip2px(context, 8);
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setPadding(padding, padding, padding, padding);
            }
            // Positions past the last key show the delete icon.
            imageView.setImageResource(position < keys.size()
                    ? SpanStringUtils.EMOTION_MAP.get(keys.get(position)) : R.mipmap.mp_im_face_delete);
            return imageView;
        }
    }

    /**
     * 表情面板操作监听
     */
    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanStr);

        void onFaceDeleted();
    }
}
