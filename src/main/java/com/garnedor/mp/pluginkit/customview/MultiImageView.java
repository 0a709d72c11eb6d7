/*
 * Lays out image thumbnails from one of three file lists, picked by type, either as one image
 * sized to its aspect ratio or as rows of square cells. setList stores the lists and type, but
 * while no width is known initView only adds a placeholder child. The first measure pass with a
 * positive width stores it in MAX_WIDTH and calls setList again, which derives cell sizes, builds
 * shared layout params and rebuilds the children. Each cell loads its image with Glide, shows
 * video or GIF badges from the file type, and reports clicks with its list index to
 * OnItemClickListener.
 */
package com.garnedor.mp.pluginkit.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.pluginkit.library.bean.ProductFileBean;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Zero means not measured yet; once positive it is never reset here, so later width changes do
     * not resize cells unless setMAX_WIDTH and setList are called again.
     */
    public int MAX_WIDTH = 0;//最大宽度，即这个View的宽度
    /**
     * Values for type; each selects which stored list is drawn, and any other value, including the
     * default 0, draws nothing.
     */
    public static final int ZONETYPE = 1;
    public static final int LIBRARYTYPE = 2;
    public static final int PRODUCTTYPE = 3;

    private OnItemClickListener mOnItemClickListener;

    private int type;
    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int pxOneMaxWandH;// 单张图限定的最长宽度
    private int pxMoreWandH = 0;// 多张图限定的长度
    // 每张图之间的宽
    private int pxImagePadding =  DensityUtil.dip2px(getContext(), 3.0f);
    // 默认一行多少张图片
    private int MAX_PER_ROW_COUNT = 3;
    /**
     * Only the list matching type is read, but all three are kept so onMeasure can hand them back
     * to setList after the width is found.
     */
    private List<FileBean> imagesList;
    private List<LibraryFileBean> libraryImgList;
    private List<ProductFileBean> productImgList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Returns without change only when all three lists are null; otherwise the stored lists and
     * type are replaced and the children rebuilt, even when the selected list is empty.
     */
    public void setList(List<FileBean> mediaBeanList,List<LibraryFileBean> libraryList,List<ProductFileBean> productList ,int type) throws IllegalArgumentException {
        if (mediaBeanList == null&&libraryList == null&&productList == null) {
            return;
        }
        this.imagesList = mediaBeanList;
        this.libraryImgList = libraryList;
        this.productImgList = productList;
        this.type=type;
        if (MAX_WIDTH > 0) {
            // With MAX_WIDTH 300 and a 9 px gap, cells are (300 - 18) / 3 = 94 px square and a
            // single image is capped at 2 * 300 / 3 = 200 px on its longer side.
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;
            pxOneMaxWandH= 2 * MAX_WIDTH / 3;
            // The params must exist before initView, since createImageView attaches them to every
            // cell.
            initImageLayoutParams();
        }
        initView();
    }

    /**
     * Only the first pass that sees a positive width rebuilds, and only when the list for type is
     * non-empty; super then measures the rebuilt children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 会多次进入，MAX_WIDTH有值后就不再走后续步骤
        if (MAX_WIDTH == 0) {
            // 计算多图布局内图片的宽度
            int widthResult = measureWidth(widthMeasureSpec);
            // UNSPECIFIED yields 0, so MAX_WIDTH stays 0 and the placeholder remains until a pass
            // brings a bounded width.
            if (widthResult > 0) {
                MAX_WIDTH = widthResult;
                switch (type) {
                    case ZONETYPE:
                        if (imagesList != null && imagesList.size() > 0) {
                            setList(imagesList,libraryImgList,productImgList,type);
                        }
                        break;
                    case LIBRARYTYPE:
                        if (libraryImgList != null && libraryImgList.size() > 0) {
                            setList(imagesList,libraryImgList,productImgList,type);
                        }
                        break;
                    case PRODUCTTYPE:
                        if (productImgList != null && productImgList.size() > 0) {
                            setList(imagesList,libraryImgList,productImgList,type);
                        }
                        break;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 计算多图布局内图片的宽度
     */
    private int measureWidth(int widthMeasureSpec) {

        // Stays 0 for any mode not listed, which onMeasure treats as not yet measured.
        int result = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);// 得到模式
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 得到尺寸

        switch (widthMode) {
            /**
             * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED,
             * MeasureSpec.EXACTLY, MeasureSpec.AT_MOST。
             *
             *
             * MeasureSpec.EXACTLY是精确尺寸，
             * 当我们将控件的layout_width或layout_height指定为具体数值时如andorid
             * :layout_width="50dip"，或者为FILL_PARENT是都是控件大小已经确定的情况，都是精确尺寸。
             *
             * MeasureSpec.AT_MOST是最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT
             * 时，控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可
             * 。因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
             *
             * MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
             * 通过measure方法传入的模式。
             */
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            // AT_MOST uses the largest width the parent allows, and EXACTLY uses the given width.
            case MeasureSpec.AT_MOST:
                result = widthSize;
                break;
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }
        return result;
    }

    /**
     * 初始化图片布局的参数
     */
    private void initImageLayoutParams() {
        // 单张图的参数
        onePicPara = new LayoutParams(
               LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        // 每行第一张图片的参数，其余图片带左边距
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
        // Cells after the first in a row get a left margin of one gap, so three cells and two gaps
        // add up to MAX_WIDTH less rounding.
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(pxImagePadding,0,0,0);
        // 每行的参数
        rowPara = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Clearing first makes each setList call rebuild the children instead of appending to
        // them.
        setOrientation(VERTICAL);
        removeAllViews();
        if (MAX_WIDTH == 0) {// 宽度未测量时先放一个占位View
            addView(new View(getContext()));
            return;
        }

        switch (type){
            case ZONETYPE://微领地
                // A null or empty list leaves the view with no children at all.
                if (imagesList == null || imagesList.size() == 0) {
                    return;
                }
                if (imagesList.size() == 1) { // 当就一张图时，显示图片的高度
                    addView(createImageView(0, false));
                } else { // 多张图
                    initCountView(imagesList.size());
                }
                break;
            case LIBRARYTYPE://图库
                if (libraryImgList == null || libraryImgList.size() == 0) {
                    return;
                }
                if (libraryImgList.size() == 1) {

                    addView(createImageView(0, false));
                } else { // 多张图
                    initCountView(libraryImgList.size());
                }
                break;
            case PRODUCTTYPE://产品库
                if (productImgList == null || productImgList.size() == 0) {
                    return;
                }
                if (productImgList.size() == 1) {

                    addView(createImageView(0, false));

                } else { // 多张图
                    initCountView(productImgList.size());
                }
                break;
        }


    }

    /**
     * Built by initImageLayoutParams and shared by every cell of the same kind; they stay null
     * until a width is known, and initView returns early before then so no cell uses them.
     */
    private LayoutParams onePicPara;
    private LayoutParams moreParaColumnFirst;
    private LayoutParams morePara;
    private LayoutParams rowPara;

    /**
     * Rows are count divided by the row size, rounded up, and every row except the last is full.
     * For 7 images: 3 per row, 2 + 1 = 3 rows, the last holding 7 % 3 = 1. For 6: 2 rows, and 6 %
     * 3 == 0 gives a full last row. For 4: 2 per row, 2 full rows.
     */
    private void initCountView(int count) {
        if (count == 4) { // 当有4张图时，多行显示2张
            // This is a field because initCreateImg reads it to pick the first-in-row params, so
            // it must be set before any cell is created.
            MAX_PER_ROW_COUNT = 2;
        } else {
            MAX_PER_ROW_COUNT = 3;
        }

        int row = count / MAX_PER_ROW_COUNT  + (count % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
        for (int rowCursor = 0; rowCursor < row; rowCursor++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            // Rows after the first get top padding equal to the gap between cells.
            if (rowCursor != 0) {
                rowLayout.setPadding(0, pxImagePadding, 0, 0);
            }

            int columnCount = count % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT : count % MAX_PER_ROW_COUNT;// 每行的列数
            if (rowCursor != row - 1) {
                columnCount = MAX_PER_ROW_COUNT;
            }
            addView(rowLayout);

            // Positions run row by row, so rowOffset plus the column index is the list index that
            // clicks report.
            int rowOffset = rowCursor * MAX_PER_ROW_COUNT;// 行偏移
            for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                int position = columnCursor + rowOffset;
                rowLayout.addView(createImageView(position, true));
            }
        }
    }


    /**
     * 创建ImageView
     *
     * @param position 位置
     * @param isMultiImage 是否是多张图片
     */
    private View createImageView(int position, boolean isMultiImage) {
        // Inflated without a parent, so the cell's layout params are set explicitly in
        // initCreateImg.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plugin_zone_img, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image);
        final ImageView videoIcon = (ImageView) view.findViewById(R.id.ima_video);
        final ImageView gifIcon = (ImageView) view.findViewById(R.id.ima_gif);
        final String url;
        final int w,h;

        // A null entry still adds a cell, but with no params set here, no click listener, no image
        // and badges as inflated.
        switch (this.type) {
            case ZONETYPE:
                //查询图片文件信息
                FileBean bean = imagesList.get(position);

                if (bean != null) {
                    w = bean.getWidth();
                    h = bean.getHeight();
                    // The size argument passed to the URL builder depends on whether the file is
                    // wider than tall; square files take the second form.
                    url = (bean.getWidth() > bean.getHeight()) ?
                            MPImageLoader.imgUrl(bean.getFileID(), "1", "350-"):
                            MPImageLoader.imgUrl(bean.getFileID(), "1", "-350");
                    initCreateImg(url, bean.getFileType(), imageView, view, position, isMultiImage,videoIcon, w, h, gifIcon);


                }
                break;
            case LIBRARYTYPE:

                //查询图片文件信息
                LibraryFileBean libraryFileBean = libraryImgList.get(position);
                if (libraryFileBean != null) {
                    w = libraryFileBean.getWidth();
                    h = libraryFileBean.getHeight();

                    url = (libraryFileBean.getWidth() > libraryFileBean.getHeight()) ?
                            MPImageLoader.imgUrl(libraryFileBean.getFileID(), "1", "350-") :
                            MPImageLoader.imgUrl(libraryFileBean.getFileID(), "1", "-350");

                    // The library file type is mapped to FileBean.FileType by ordinal, so both
                    // enums must list their constants in the same order and the library ordinal
                    // must be in FileBean's range, or the values() lookup throws.
                    initCreateImg(url, FileBean.FileType.values()[libraryFileBean.getFileType().ordinal()], imageView, view, position,isMultiImage, videoIcon, w, h, gifIcon);


                }
                break;
            case PRODUCTTYPE:

                //查询图片文件信息
                ProductFileBean productFileBean = productImgList.get(position);
                if (productFileBean != null) {
                    w = productFileBean.getWidth();
                    h = productFileBean.getHeight();

                    url = (productFileBean.getWidth() > productFileBean.getHeight()) ?
                            MPImageLoader.imgUrl(productFileBean.getFileID(), "1", "350-") :
                            MPImageLoader.imgUrl(productFileBean.getFileID(), "1", "-350");

                    // Same ordinal mapping as the library case, with the same ordering
                    // requirement.
                    initCreateImg(url, FileBean.FileType.values()[productFileBean.getFileType().ordinal()], imageView, view, position,isMultiImage, videoIcon, w, h, gifIcon);


                }

                break;
        }

        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 图片单击事件
     *
     */
    private class ImageOnClickListener implements OnClickListener {

        /**
         * Fixed at creation, so each click reports the list index the cell was built for.
         */
        private int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * Sets badges, cell params, click handling and loading for one cell. For a single image whose
     * size is known, the box keeps the aspect ratio with its longer side at pxOneMaxWandH: with a
     * cap of 200, 800x400 gives 200x100 and 400x800 gives 100x200; when the size is unknown, the
     * cell is sized from the loaded image instead.
     */
    private void initCreateImg(final String url, FileBean.FileType fileType, final ImageView imageView, final View view, int position, boolean isMultiImage, final ImageView videoIcon, final int w, final int h, final ImageView gifIcon) {

            // A null file type hides both badges.
            if (fileType != null) {
                if (fileType == FileBean.FileType.VIDEOFILE) {
                    videoIcon.setVisibility(VISIBLE);
                } else {
                    videoIcon.setVisibility(GONE);
                }
                if (fileType == FileBean.FileType.GIF) {
                    gifIcon.setVisibility(VISIBLE);
                } else {
                    gifIcon.setVisibility(GONE);
                }
            } else {
                videoIcon.setVisibility(GONE);
                gifIcon.setVisibility(GONE);
            }
            // Index modulo row size finds the first cell of each row; this matches initCountView
            // only because it set MAX_PER_ROW_COUNT before creating cells.
            if (isMultiImage) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 多张图片的布局，需要区别每行第一张，因为它少个marginLeft

                view.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst : morePara);
            } else {

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(onePicPara);
            }
            // The id comes from the URL's hash, so cells showing the same URL get the same id.
            imageView.setId(url.hashCode());
            imageView.setOnClickListener(new ImageOnClickListener(position));
            if (!isMultiImage) {
                if (w > 0 && h > 0) {
                    // 已知宽高时按比例缩放单张图
                    if (h < w) {
                        // Integer arithmetic truncates the derived side, so a 1000x333 image with
                        // a 200 cap gives 333 * 200 / 1000 = 66 px, not 66.6.
                        int vHeight = h *pxOneMaxWandH / w;
                        view.setLayoutParams(new LinearLayout.LayoutParams(pxOneMaxWandH, vHeight));
                    } else {
                        int vWidth = w* pxOneMaxWandH / h;
                        view.setLayoutParams(new LinearLayout.LayoutParams(vWidth, pxOneMaxWandH));
                    }
                    loadImage(url,imageView);

                } else {
                    Log.d("opopopop","----------------->单张"+url);
                    // GIFs with unknown size go through a bitmap request first so the cell can be
                    // sized from the decoded frame.
                    if (FileBean.FileType.GIF == fileType){
                        loadImageBitmap(url,imageView,view);
                    }else {
                        Glide
                            .with(getContext()).load(url).error(R.mipmap.mp_uicore_img_error).centerCrop()

                            .dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        if (resource == null){
                                            return;
                                        }
                                        // An animated result is not shown directly; it is reloaded
                                        // as a bitmap so sizing uses the same path as known GIFs.
                                        if (resource instanceof GifDrawable){
                                            loadImageBitmap(url,imageView,view);
                                        }else {
                                            // Same aspect rule as the known-size case, using the
                                            // drawable's intrinsic size.
                                            if (resource.getIntrinsicHeight() < resource.getIntrinsicWidth()) {

                                                int vHeight = resource.getIntrinsicHeight() * pxOneMaxWandH / resource.getIntrinsicWidth();
                                                view.setLayoutParams(new LinearLayout.LayoutParams(pxOneMaxWandH, vHeight));
                                            } else {
                                                int vWidth = resource.getIntrinsicWidth() * pxOneMaxWandH / resource.getIntrinsicHeight();
                                                view.setLayoutParams(new LinearLayout.LayoutParams(vWidth, pxOneMaxWandH));
                                            }
                                            imageView.setImageDrawable(resource);
                                        }

                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // On failure the cell becomes a square at the single-image
                                        // cap showing the error image.
                                        view.setLayoutParams(new LinearLayout.LayoutParams(pxOneMaxWandH, pxOneMaxWandH));
                                        imageView.setImageResource(com.garnedor.mp.uicore.R.mipmap.mp_uicore_img_error);
                                        super.onLoadFailed(e,errorDrawable);
                                    }
                                });


                    }
                }

            } else {

                loadImage(url,imageView);
            }
    }

    /**
     * Decodes the URL as a static bitmap only to measure it, sizes the cell with the same aspect
     * rule, then issues a second request through loadImage to fill the ImageView.
     */
    private void loadImageBitmap(final String url, final ImageView imageView, final View view) {
        Glide
            .with(getContext()).load(url).asBitmap().centerCrop()
            .error(R.mipmap.mp_uicore_img_error).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource.getHeight() < resource.getWidth()) {

                            int vHeight = resource.getHeight() * pxOneMaxWandH / resource.getWidth();
                            view.setLayoutParams(new LinearLayout.LayoutParams(pxOneMaxWandH, vHeight));
                        } else {
                            int vWidth = resource.getWidth() * pxOneMaxWandH / resource.getHeight();
                            view.setLayoutParams(new LinearLayout.LayoutParams(vWidth, pxOneMaxWandH));
                        }
                        loadImage(url,imageView);


                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the cell keeps whatever params it already had.
                        imageView.setImageResource(R.mipmap.mp_uicore_img_error);
                        super.onLoadFailed(e,errorDrawable);
                    }
                });
    }
    /**
     * Used once the cell size is settled; Glide centre-crops the image into the view and shows the
     * error image if loading fails.
     */
    private void loadImage(String url,ImageView imageView){
        Glide
            .with(getContext()).load(url).centerCrop()
            .error(R.mipmap.mp_uicore_img_error)
            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(imageView);
    }

    /**
     * A positive value set before setList lets setList size cells at once; because onMeasure skips
     * measuring while it is non-zero, a value set later takes effect only on the next setList
     * call.
     */
    public void setMAX_WIDTH(int max_width) {
        MAX_WIDTH = max_width;
    }
}
