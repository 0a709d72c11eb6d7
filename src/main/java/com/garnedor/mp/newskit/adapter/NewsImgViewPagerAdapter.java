/*
 * Supplies the pages of a full-screen image pager, one page per NewsFileBean, each holding a
 * zoomable PhotoView whose image Glide loads from the bean's URL or, when that is empty, from an
 * address built from its file ID. A tap on the image finishes the hosting activity, and a tap on
 * the page around it calls onBackPressed. A long press opens a one-option dialog that sends the
 * image, with the size recorded for that page, to the collect service. destroyItem releases any
 * video creator stored in the map under the page's position string before removing the page view,
 * and getMap exposes that map to callers.
 */
package com.garnedor.mp.newskit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsImgViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<NewsFileBean> imgList;
    /**
     * Keyed by page position written as a decimal string; for example, position 3 is stored under
     * "3". destroyItem reads and removes entries under the same key.
     */
    private Map<String, ViewPagerSurfaceVideoViewCreator> map = new HashMap<>();
    private boolean isFirst = true;
    private LayoutInflater inflater;
    /*记录当前所在的位置*/
    private int firstPosition = -1;

    /**
     * Built on the first long press and then reused by every page. Each long press replaces its
     * button listener, so the collect action always uses the bean and size of the page that was
     * pressed.
     */
    private SelectDialog selectDialog;
    private String sendName;
    private String sendID;
    /**
     * Shared by all pages and written by each page's load callback. The collect action sends
     * the values recorded for the pressed page instead.
     */
    int width;
    int height;

    /**
     * The list is kept by reference, so the pager reflects whatever the caller's list holds when
     * pages are created.
     */
    public NewsImgViewPagerAdapter(Context context, List<NewsFileBean> list, int position, String sendID,
            String sendName) {
        firstPosition = position;
        mContext = context;
        imgList = list;
        this.sendID = sendID;
        this.sendName = sendName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing on size().
        if (imgList == null) {
            return 0;
        }
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // When the bean is null, loading is skipped, but the page is still attached and gets its
        // listeners.
        final NewsFileBean newsImagInfoBean = imgList.get(position);
        View view = inflater.inflate(R.layout.mp_uicore_item_zone_photo, null);
       final PhotoView photoView = view.findViewById(R.id.ima_photoview);
        // Width and height recorded for this page only.
        final int[] size = new int[2];

        photoView.enable();

        // The page is attached before the load starts, so it shows the placeholder until Glide
        // calls back.
        container.addView(view);
        //显示图片
        //显示高清图片
        if (newsImagInfoBean != null) {
            String imgUrl = "";
            // Beans without a URL fall back to an address that MPImageLoader builds from the file
            // ID.
            if (TextUtils.isEmpty(newsImagInfoBean.getUrl())) {
                imgUrl = MPImageLoader.imgUrl(newsImagInfoBean.getFileID(), "0", "");
            } else {
                imgUrl = newsImagInfoBean.getUrl();
            }
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk. The memory cache
            // also stays enabled, so reopening the same image can skip the network.
            Glide.with(mContext).load(imgUrl)
                    .placeholder(R.mipmap.mp_uicore_img_error).error(R.mipmap.mp_uicore_img_error)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                                GlideDrawable> glideAnimation) {
                            if (resource == null) {
                                photoView.setImageDrawable(mContext.getResources().getDrawable(R
                                        .mipmap.mp_uicore_img_error));
                            } else {
                                // The chained assignment stores the intrinsic size both in this
                                // page's array and in the shared fields. The shared fields end up
                                // holding whichever page loaded last.
                                height = size[1] = resource.getIntrinsicHeight();
                                width = size[0] = resource.getIntrinsicWidth();
                                photoView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure, both sides are set to the screen width minus 40 dp. For
                            // example, on a 1080 px screen where 40 dp converts to 120 px, width
                            // and height are both 960.
                            height = size[1] = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40);
                            width = size[0] = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40);
                            photoView.setImageResource(com.garnedor.mp.uicore.R.mipmap.mp_uicore_img_error);
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        }
        // Both this listener and the page listener below do nothing when the context is not an
        // AppCompatActivity.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof AppCompatActivity) {
                    ((AppCompatActivity) mContext).finish();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press on any page creates the dialog and sets its single
                // option text.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(mContext, false);
                    selectDialog.setSelectText1("收藏");
                }
                // The listener is replaced on every long press because one dialog serves all
                // pages.
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        // The collect service is looked up by ARouter path each time the option is
                        // chosen, not once per adapter.
                        ICommonService iCommonService = (ICommonService) ARouter.getInstance()
                                .build("/common_service/get_pubplat_info").navigation();
                        CollectionBean collectionBean = new CollectionBean();
                        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_IMAGE.ordinal());
                        collectionBean.setUserID(SDKInit.getUser().getUid());
                        // For image collections the content ID is left empty, and the file name
                        // goes into the content field.
                        collectionBean.setContentID("");
                        collectionBean.setContent(newsImagInfoBean.getFileName());
                        collectionBean.setFromName(sendName);
                        collectionBean.setFromID(sendID);
                        collectionBean.setFileID(newsImagInfoBean.getFileID());
                        collectionBean.setImageURL(newsImagInfoBean.getUrl());
                        // Assist info is a JSON object of string values taken from the page-local
                        // size. An image still loading sends "0" for width and height, because the
                        // array starts at zero.
                        Map map = new HashMap();
                        map.put("width", size[0] + "");
                        map.put("height", size[1] + "");
                        map.put("fileSize", newsImagInfoBean.getFileSize() + "");
                        collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
                        // The result only drives a toast. True reports success, while false or an
                        // exception reports failure. onStart does nothing.
                        iCommonService.collect(collectionBean, new ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    ToastUtil.showShortToast(mContext, "收藏成功");
                                } else {
                                    ToastUtil.showShortToast(mContext, "收藏失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Exception ex) {
                                ToastUtil.showShortToast(mContext, "收藏失败" + ex.getMessage());
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                        // The dialog is dismissed right after the request is sent, without waiting
                        // for the callback.
                        dialog.cancel();
                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) {
                    }
                });
                selectDialog.onLyshow();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof AppCompatActivity) {
                    ((AppCompatActivity) mContext).onBackPressed();
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //map 里面存的是 单个页面移动时的 视频资源
        ViewPagerSurfaceVideoViewCreator videoViewCreator = map.get(position + "");
        // Only a position that has a stored creator gets onDestroy. Other positions just lose
        // their view.
        if (videoViewCreator != null) {
            videoViewCreator.onDestroy();
        }
        // The entry is dropped so that a page recreated at this position later does not find the
        // destroyed creator.
        map.remove(position + "");
        container.removeView((View) object);
    }

    /**
     * Returns the live map, so entries a caller puts here are destroyed by destroyItem when their
     * page leaves the pager.
     */
    public Map<String, ViewPagerSurfaceVideoViewCreator> getMap() {
        return map;
    }

}
