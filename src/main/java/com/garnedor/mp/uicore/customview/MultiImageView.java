/*
 * Shows the files of a FileBean list as a grid of image cells, built as child views rather than
 * drawn. setList stores the list and clears the cells; the next onMeasure with a known width
 * builds the cells through buildCells and createCell before the normal LinearLayout measure runs,
 * so the new children are measured in the same pass. Each cell loads its image through Glide from
 * a URL that MPImageLoader builds, and reports taps with its list index.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;

import java.util.List;

/**
 * Thumbnail grid of a post's images: one image at up to two thirds of the width, otherwise three
 * per row (two per row for four images). Videos get a play mark. Cells are built once the width
 * is known.
 */
public class MultiImageView extends LinearLayout {

    private static final int GAP_DP = 3;

    private List<FileBean> imagesList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 matches no real width, so the first measure with a known width always builds.
     */
    private int builtWidth = -1;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<FileBean> list) {
        this.imagesList = list;
        // Resetting builtWidth forces a rebuild even when the width has not changed.
        builtWidth = -1;
        removeAllViews();
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Cells are rebuilt only when the content width changes, not on every measure pass. An
        // UNSPECIFIED width gives no basis for sizing, so nothing is built.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && width != builtWidth) {
            builtWidth = width;
            buildCells(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildCells(int width) {
        removeAllViews();
        if (imagesList == null || imagesList.isEmpty()) {
            return;
        }
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        if (imagesList.size() == 1) {
            FileBean bean = imagesList.get(0);
            // With width 900, max is 600. A 1200x800 image becomes 600 by 800*600/1200 = 400.
            // Integer division rounds down.
            int max = width * 2 / 3;
            int w = max, h = max;
            // Known sizes keep the aspect ratio with the longer side at two thirds of the width.
            if (bean != null && bean.getWidth() > 0 && bean.getHeight() > 0) {
                if (bean.getWidth() > bean.getHeight()) {
                    h = bean.getHeight() * max / bean.getWidth();
                } else {
                    w = bean.getWidth() * max / bean.getHeight();
                }
            }
            addView(createCell(0), new LayoutParams(w, h));
            return;
        }
        // Cells are always a third of the width minus two gaps, even at two per row. With width
        // 900 and a 6px gap, each cell is (900 - 12) / 3 = 296, and four images fill two rows of
        // two.
        int perRow = imagesList.size() == 4 ? 2 : 3;
        int cell = (width - gap * 2) / 3;
        LinearLayout row = null;
        for (int i = 0; i < imagesList.size(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top gap, and only cells after the first in a row
                // get a left gap, so the grid has no outer gap.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(cell, cell);
            params.leftMargin = i % perRow == 0 ? 0 : gap;
            row.addView(createCell(i), params);
        }
    }

    private FrameLayout createCell(int position) {
        FrameLayout frame = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FileBean bean = imagesList.get(position);
        if (bean != null) {
            // The size argument depends only on whether the image is wider than tall; when sizes
            // are unknown (0 and 0) the second form is used.
            String url = MPImageLoader.imgUrl(bean.getFileID(), "1", bean.getWidth() > bean.getHeight() ? "350-" : "-350");
            Glide.with(getContext()).load(url).centerCrop().error(new ColorDrawable(0xFFE0E0E0))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            // The play mark is centered over the thumbnail and added after it, so it draws on top.
            if (bean.getFileType() == FileBean.FileType.VIDEOFILE) {
                ImageView play = new ImageView(getContext());
                play.setImageResource(android.R.drawable.ic_media_play);
                frame.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        // The position is the index into the list passed to setList, and the tap is caught on the
        // image, not the frame.
        imageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        return frame;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
