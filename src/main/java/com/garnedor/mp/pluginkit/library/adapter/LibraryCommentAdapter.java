/*
 * Renders comments as single text lines: the sender, an optional reply marker and receiver, a
 * colon, then the comment text. Each name is a link that opens a contact page through ARouter. A
 * fresh CircleMovementMethod per row handles touches on the text. The row's click and long-click
 * listeners report the position to the registered listeners only when that method's isPassToTv()
 * is true. The list passed to the constructor is held by reference, so addCommentBottom adds to
 * the caller's list and then redraws.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.customview.circle.CircleMovementMethod;
import com.garnedor.mp.pluginkit.customview.circle.SpannableClickable;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.callback.OnLongClickItemListener;

import java.util.List;

public class LibraryCommentAdapter extends BaseAdapter {
    private OnClickItemListener onItemClickListener = null;
    private OnLongClickItemListener onLongClickItemListener = null;
    private Context context;
    private List<LibraryCommentBean> commentBeen;

    public LibraryCommentAdapter(Context context, List<LibraryCommentBean> commentBeen){
        this.context = context;
        this.commentBeen = commentBeen;
    }

    public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickItemListener(OnLongClickItemListener onLongClickItemListener) {
        this.onLongClickItemListener = onLongClickItemListener;
    }

    /**
     * Appends to the held list itself, so a caller keeping the same list sees the new element too.
     */
    public void addCommentBottom(LibraryCommentBean libraryCommentBean) {
        this.commentBeen.add(libraryCommentBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentBeen == null ? 0 : commentBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LibraryCommentViewHolder holder;
        View view;
        if (convertView != null) {
            holder = (LibraryCommentViewHolder) convertView.getTag();
            view = convertView;
        } else {
            holder = new LibraryCommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.plugin_item_comment_library,parent,false);
            holder.comment = view.findViewById(R.id.comment_zone);
            view.setTag(holder);
        }
        // Created on each bind so that this row's click listeners query the movement method
        // attached to this same text view.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.plugin_praise_library, R.color.colorAccent);
        final LibraryCommentBean libraryCommentBean = commentBeen.get(position);
        // A null receiver is treated like an empty one, which gives the plain "sender: comment"
        // form without the reply marker.
        String receiverName = "";
        if (libraryCommentBean.getReceiverName() != null) {
            receiverName = libraryCommentBean.getReceiverName();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // setClickableSpan turns a null sender name into an empty string, so such a row starts
        // directly with ": ".
        builder.append(setClickableSpan(libraryCommentBean.getSenderName(),libraryCommentBean.getSenderId()));
        if (!TextUtils.isEmpty(receiverName)) {
            builder.append(" 回复 ");
            builder.append(setClickableSpan(receiverName, libraryCommentBean.getReceiverId()));
        }

        builder.append(": ");
        builder.append(libraryCommentBean.getComment());
        holder.comment.setText(builder);
        holder.comment.setMovementMethod(circleMovementMethod);

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click reaches the listener only when isPassToTv() is true; otherwise the
                // click is dropped here.
                if(circleMovementMethod.isPassToTv()) {
                    if (onItemClickListener != null){
                        onItemClickListener.onClickItemListener(position);
                    }
                }
            }
        });

        holder.comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true, consuming the long press, whenever it is passed on to the row,
                // even with no listener set. Otherwise it returns false so the event continues.
                if(circleMovementMethod.isPassToTv()) {
                    if (onLongClickItemListener != null) {
                        onLongClickItemListener.onLongClickItemListener(position);
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * 封装跳转信息
     */
    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        // A null name gives an empty span with no link attached.
        if (textStr == null) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(textStr);

        // The link spans the whole name in the same praise color used by the movement method.
        // Tapping it routes to the contact info path with the given id as userID and the name as
        // title.
        spannableString.setSpan(new SpannableClickable(context.getResources().getColor(R.color.plugin_praise_library)) {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/contact/contactInfoactivity").withString("userID", id).withString("title", textStr)
                        .navigation();
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public List<LibraryCommentBean> getCommentBeen() {
        return commentBeen;
    }

    public void setCommentBeen(List<LibraryCommentBean> commentBeen) {
        this.commentBeen = commentBeen;
        notifyDataSetChanged();
    }
}
