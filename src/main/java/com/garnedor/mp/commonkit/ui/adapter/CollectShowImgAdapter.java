/*
 * Shows a list of CollectionBean items as swipeable, zoomable image pages in a ViewPager,
 * inflating one page view per position on demand and removing it when the pager releases it. Each
 * page loads the bean's own image URL if it has one, otherwise a URL built from its file ID, with
 * the constructor's width and height deciding whether a sized variant is requested too. Taps on a
 * page report its position to the OnClickItemListener. A long press opens one shared two-button
 * dialog whose buttons call the SaveClick and LongClick callbacks, so those are set through their
 * setters before a button can be pressed.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: CollectShowImgAdapter
 * @Description: 收藏图片放大适配器
 */
public class CollectShowImgAdapter extends PagerAdapter {

    /**
     * Receives the page position when either the page root or the photo is tapped; while it is
     * null, taps do nothing.
     */
    private OnClickItemListener onClickItemListener;


    /**
     * 附件ID
     */
    private String fileID;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 图片宽
     */
    private int width;


    /**
     * 图片高
     */
    private int height;

    /**
     * Invoked from the dialog's second button with the adapter-wide collectID, not with the shown
     * item's ID.
     */
    public LongClick click;

    /**
     * 收藏ID
     */
    private String collectID;

    /**
     * 当前展示的Item下标
     */
    private int currentPosition = 0;

    /**
     * 数据集
     */
    private List<CollectionBean> collectionBeans = new ArrayList<>();

    private static final int RESULT_SELCETPERSON = 8;

    /**
     * Created on the first long press and then reused for every page; only its button listener is
     * replaced on each press.
     */
    private SelectDialog selectDialog;

    public SaveClick save;


    /**
     * The given list is kept as the data set itself; width and height only matter as to whether
     * both are positive.
     */
    public CollectShowImgAdapter(String fileID, String imageUrl, int width, int height, String collectID, List<CollectionBean> collectionBeans) {
        this.fileID = fileID;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.collectID = collectID;
        this.collectionBeans = collectionBeans;

    }


    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return collectionBeans == null ? 0 : collectionBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough here.
        return view == object;
    }


    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pager expects the view to be attached to the container before it is returned.
        View imageView = getImageView(container, position);
        container.addView(imageView);
        return imageView;
    }

    private View getImageView(ViewGroup container, int position) {
        // Inflated with attachToRoot false because instantiateItem adds it to the container
        // itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.common_im_pic_layout, container, false);
        view.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClickItemListener(position);
            }
        });
        LoadingCircleView loadingView = view.findViewById(R.id.progress_circle);
        PhotoView photoView = view.findViewById(R.id.ima_photoview);
        photoView.enable();
        photoView.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClickItemListener(position);
            }
        });
        //加载图片
        if (TextUtils.isEmpty(collectionBeans.get(position).getImageURL())) {
            //图片URL为空，使用FileID拼接地址
            if (width > 0 && height > 0) {
                //如果配置了 尺寸 统一走  小尺寸
                String sizeUrl = width > height ? MPImageLoader.imgUrl(collectionBeans.get(position).getFileID(), "1", "350-") :
                        MPImageLoader.imgUrl(collectionBeans.get(position).getFileID(), "1", "-350");

                // When both sizes are positive, the "0" URL is paired with a sized URL chosen by
                // orientation: for example, 800x600 picks the "350-" variant, while 600x800 or a
                // square 500x500 picks "-350", since width > height is false.
                GlideUtil.getImage(MPImageLoader.imgUrl(collectionBeans.get(position).getFileID(), "0", "")
                        , sizeUrl, container.getContext(), photoView, loadingView, R.mipmap.mp_uicore_img_error, R.mipmap.ic_bg_white);
            } else {
                // Without positive sizes, an empty string is passed in place of the sized URL.
                GlideUtil.getImage(MPImageLoader.imgUrl(collectionBeans.get(position).getFileID(), "0", "")
                        , "", container.getContext(), photoView, loadingView, R.mipmap.mp_uicore_img_error, R.mipmap.ic_bg_white);
            }
        } else {
            // A bean with its own image URL uses it directly, with no sized URL and a different
            // error image.
            GlideUtil.getImage(collectionBeans.get(position).getImageURL(), null,
                    container.getContext(), photoView, loadingView, R.mipmap.mp_uicore_error_net, R.mipmap.ic_bg_white);
        }
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null == selectDialog) {
                    selectDialog = new SelectDialog(container.getContext(), false);
                    selectDialog.setSelectText1("保存");
                    selectDialog.setSelectText2("转发");
                }
                // Set on every long press so that the callbacks run for the dialog currently
                // shown.
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog selectDialog) {
                        selectDialog.cancel();
                        // The save callback receives no item data, so the host resolves what to
                        // save, for example from the position passed to setCurrentPosition.
                        save.saveClick();
                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog selectDialog) {
                        selectDialog.cancel();
                        //转发
                        click.longClick(collectID);
                    }
                });
                selectDialog.onLyshow();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    /**
     * 长按事件
     */
    public interface LongClick {
        /**
         * Receives the collect ID passed in the adapter's constructor.
         */
        void longClick(String collectID);
    }


    public void setLongClick(LongClick click) {
        this.click = click;
    }

    /**
     * 保存
     */
    public interface SaveClick {
        void saveClick();
    }


    /**
     * Stored in a public field that the dialog's first button calls directly.
     */
    public void setSaveClick(SaveClick save) {
        this.save = save;
    }


}
