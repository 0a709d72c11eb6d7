/*
 * Pager adapter for a full-screen viewer that pages through a list of FileBean entries. IMAGEFILE
 * and GIF entries become zoomable PhotoView pages. An image is loaded from a local path while the
 * file is in the STARTSEND state and the file exists, and from ZoneUtil's path otherwise; a long
 * press offers to add the image to a collection. VIDEOFILE entries get a
 * ViewPagerSurfaceVideoViewCreator, stored in a map keyed by position, which sizes the video area
 * from its thumbnail. Only the page at firstPosition auto-plays, and only the first time it is
 * built. destroyItem releases the creator for a page before its view is removed.
 */
package com.garnedor.mp.zonekit.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.util.ZoneUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈大图查看适配器
 *
 */

public class ZoneImgAdapter extends PagerAdapter {

    /**
     * For video pages this must be an AppCompatActivity, because the creator's constructor casts
     * it without a check.
     */
    private Context mContext;
    private List<FileBean> imgList;

    private LayoutInflater inflater;

    /**
     * Keys are positions as strings, such as "3". instantiateItem adds an entry for each video
     * page and destroyItem removes it, so the map holds only the video pages that currently exist.
     */
    private Map<String,ViewPagerSurfaceVideoViewCreator> map = new HashMap<>();
    /**
     * Together with firstPosition, this makes auto-play happen once: only for the page the viewer
     * opened on, and not again when that page is rebuilt.
     */
    private boolean isFirst = true;
    private int firstPosition = -1;

    /**
     * Created on the first long press and reused on every page after that.
     */
    private SelectDialog selectDialog;

    /**
     * The sender's name and ID are copied into each CollectionBean as its "from" fields.
     */
    private String sendName;

    private String sendID;

    public ZoneImgAdapter(Context mContext, List<FileBean> imageList, int firstPosition,
                          String sendID, String sendName) {
        this.firstPosition = firstPosition;
        this.mContext = mContext;
        this.imgList = imageList;

        this.sendID = sendID;
        this.sendName = sendName;

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The creator callbacks read imgList.get(position) each time they run, so a list set here also
     * changes what video pages that already exist report.
     */
    public void setImgList(List<FileBean> imgList) {
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (imgList == null) {
            return 0;
        }
        return imgList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = null;
        final FileBean fileBean = imgList.get(position);
        // Only these two types get the photo layout. IMAGE entries, like every type other than
        // VIDEOFILE, take neither branch.
        if (fileBean.getFileType() == FileBean.FileType.IMAGEFILE ||
                fileBean.getFileType() == FileBean.FileType.GIF) {
            itemView = inflater.inflate(R.layout.mp_uicore_item_zone_photo, null);
            PhotoView photoView = (PhotoView) itemView
                    .findViewById(R.id.ima_photoview);
            photoView.enable();
            // The view is added to the container before loading starts, so the progress circle is
            // visible while the image loads.
            container.addView(itemView);
            LoadingCircleView circleProgress = (LoadingCircleView) itemView
                    .findViewById(R.id.progress_circle);
            // The URL stays empty only if fileBean is null.
            String imgURL = "";
            if (fileBean != null) {
                // While a file is in STARTSEND, its local path is used when it is set and the file
                // exists on disk. In every other case the path comes from ZoneUtil.getImgPath.
                if (fileBean.getFileStatus() == FileStatus.STARTSEND) {
                    String imgPath = fileBean.getFilePath();
                    if(TextUtils.isEmpty(imgPath)){
                        imgURL =ZoneUtil.getImgPath(fileBean);
                    }else {
                        File file = new File(imgPath);
                        if(file.exists()){
                            imgURL =imgPath;
                        }else {
                            imgURL =ZoneUtil.getImgPath(fileBean);
                        }
                    }

                } else {
                    imgURL = ZoneUtil.getImgPath(fileBean);
                }
            }
            String imgThumbURL = ZoneUtil.getImgThumPath(fileBean);
            // Passes both the full URL and the thumbnail URL, along with the progress view, the
            // error image and the white placeholder.
            GlideUtil.getImage(imgURL, imgThumbURL,
                    mContext, photoView, circleProgress,
                    R.mipmap.mp_uicore_img_error,
                    R.mipmap.mp_uicore_bg_white);
            // A single tap closes the hosting activity, but only when the context is an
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

                    // The dialog has a single option, "收藏" (collect).
                    if (selectDialog == null) {
                        selectDialog = new SelectDialog(mContext, false);
                        selectDialog.setSelectText1("收藏");
                    }
                    // The listener is set again on every long press, so the dialog acts on the
                    // fileBean of the page that was pressed last.
                    selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {

                        @Override
                        public void onOneButtonClick(SelectDialog dialog) {
                            // The common service is found at run time through its ARouter path.
                            ICommonService commonService = (ICommonService) ARouter.getInstance().
                                    build("/common_service/get_pubplat_info").navigation();

                            // The collection item is typed by the ordinal of COLLECT_IMAGE. It is
                            // owned by the current SDK user, has an empty content ID, and uses the
                            // file name as its content.
                            CollectionBean collectionBean = new CollectionBean();
                            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_IMAGE.ordinal());
                            collectionBean.setUserID(SDKInit.getUser().getUid());
                            collectionBean.setContentID("");
                            collectionBean.setContent(fileBean.getFileName());
                            collectionBean.setFromName(sendName);
                            collectionBean.setFromID(sendID);
                            collectionBean.setFileID(fileBean.getFileID());
                            // Width, height and file size are stored as strings in a small JSON
                            // map, such as {"width":"800","height":"600","fileSize":"..."}.
                            Map<String, String> stringStringMap = new HashMap<>();
                            stringStringMap.put("width", fileBean.getWidth()+"");
                            stringStringMap.put("height",fileBean.getHeight()+"");
                            stringStringMap.put("fileSize",fileBean.getFileSize()+"");
                            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(stringStringMap));
                            commonService.collect(collectionBean, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    // A false result means the service answered but did not save
                                    // the item, so it gets its own failure toast. onError adds the
                                    // exception message to its toast.
                                    if(data){
                                        ToastUtil.showShortToast(mContext, "收藏成功");
                                    }else {
                                        ToastUtil.showShortToast(mContext, "收藏失败，请稍后再试");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showShortToast(mContext, "收藏失败"+e.getMessage());
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                            // The dialog closes as soon as the request is sent; the toast reports
                            // the result later.
                            dialog.cancel();
                        }

                        @Override
                        public void onSecondButtonClick(SelectDialog dialog) {
                        }
                    });
                    selectDialog.onLyshow();


                    // The long press is not consumed.
                    return false;
                }
            });
        } else if (fileBean.getFileType() == FileBean.FileType.VIDEOFILE) {
            itemView = inflater.inflate(R.layout.zone_list_item_photo_video, null);
            // Each getter below reads imgList at this page's position when it is called, so no
            // values are stored in the creator.
            ViewPagerSurfaceVideoViewCreator creator = new ViewPagerSurfaceVideoViewCreator((AppCompatActivity) mContext,
                    (RelativeLayout) itemView.findViewById(R.id.activity_video)) {
                @Override
                protected String getFileId() {
                    return imgList.get(position).getFileID();
                }

                @Override
                protected String getFileName() {
                    return imgList.get(position).getFileName();
                }

                @Override
                protected Activity getActivity() {
                    if (mContext instanceof AppCompatActivity) {
                        return (AppCompatActivity) mContext;
                    }
                    return null;
                }

                @Override
                protected boolean setAutoPlay() {
                    // Auto-play is enabled here, but playback only starts through the
                    // creator.autoPlay() call further down.
                    return true;
                }

                @Override
                protected int getSurfaceWidth() {
                    return 0;
                }

                @Override
                protected int getSurfaceHeight() {
                    return 250;
                }

                @Override
                protected String getSecondVideoCachePath() {
                    // The local file path serves as the second cache location for the video.
                    return imgList.get(position).getFilePath();

                }

                @Override
                protected void setThumbImage(final ImageView image) {
                    // An empty or null path is replaced by a single space so that new File does
                    // not get null. That path does not exist, so the thumbnail then comes from
                    // ZoneUtil.getImgPath.
                    String sw = imgList.get(position).getFilePath();
                    if (TextUtils.isEmpty(sw)) {
                        sw = " ";
                    }
                    String videoThumPath;
                    File file = new File(sw);
                    if (file.exists()) {
                        videoThumPath = fileBean.getFilePath();
                    } else {
                        videoThumPath = ZoneUtil.getImgPath(fileBean);
                    }
                    // The thumbnail is loaded as a Bitmap so its pixel size can be read. The
                    // memory cache is skipped, and only the transformed result is cached on disk.
                    Glide
                            .with(mContext)
                            .load(videoThumPath)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.mp_uicore_all_darkbackground)
                            .dontAnimate()
                            .into(new SimpleTarget<android.graphics.Bitmap>() {
                                @Override
                                public void onResourceReady(
                                        android.graphics.Bitmap resource,
                                        GlideAnimation<? super android.graphics.Bitmap> glideAnimation) {
                                    int bitmapWidth = resource.getWidth();
                                    int bitmapHeight = resource.getHeight();
                                    if (surfaceVideoView != null && view != null){
                                        // A landscape thumbnail fills the screen width and its
                                        // height is scaled to match, capped at the screen height.
                                        // On a 1080x1920 screen, a 1280x720 bitmap gives
                                        // 1080*720/1280 = 607. A portrait or square thumbnail
                                        // fills the screen height and its width is scaled, capped
                                        // at the screen width: 720x1280 gives 1920*720/1280 =
                                        // 1080.
                                        if (bitmapWidth > bitmapHeight) {
                                            surfaceVideoView.getLayoutParams().width = DensityUtil.getScreenWidth(getActivity());
                                            int layoutHeight = DensityUtil.getScreenWidth(mContext) * bitmapHeight / bitmapWidth;
                                            view.findViewById(R.id.surface_video_container)
                                                    .getLayoutParams().height = layoutHeight > DensityUtil.getScreenHeight(getActivity()) ? DensityUtil.getScreenHeight(getActivity()) : layoutHeight;
                                        } else {
                                            int layoutWidth = DensityUtil.getScreenHeight(mContext) * bitmapWidth / bitmapHeight;
                                            surfaceVideoView.getLayoutParams().width = layoutWidth > DensityUtil.getScreenWidth(getActivity()) ? DensityUtil.getScreenWidth(getActivity()) : layoutWidth;
                                            view.findViewById(R.id.surface_video_container)
                                                    .getLayoutParams().height = DensityUtil.getScreenHeight(getActivity());
                                        }
                                        // requestLayout applies the new layout-params sizes that
                                        // were set above.
                                        view.findViewById(R.id.surface_video_container).requestLayout();
                                    }
                                    // The bitmap is shown even when sizing was skipped because
                                    // surfaceVideoView or view was null.
                                    image.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                                    // The error image is set first, and then the base class
                                    // handles the failure.
                                    image.setImageResource(R.mipmap.mp_uicore_img_error);
                                    super.onLoadFailed(e, errorDrawable);
                                }

                            });
                }

                @Override
                protected String getVideoPath() {
                    // The stream URL is built from the file ID alone, not from a local path.
                    return MPImageLoader.imgUrl(imgList.get(position)
                            .getFileID(), "0", "");

                }

                @Override
                public void onClick(View v) {

                }
            };
            container.addView(itemView);
            // Clearing isFirst before autoPlay means that paging back to firstPosition later does
            // not start playback again.
            if (isFirst && firstPosition == position) {
                isFirst = false;
                creator.autoPlay();
            }
            // Registered under the same string key that destroyItem looks up.
            map.put(position + "", creator);
        }
        // A tap on the page outside the PhotoView acts as a back press.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof AppCompatActivity) {
                    ((AppCompatActivity) mContext).onBackPressed();
                }
            }
        });
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The creator is destroyed before its view leaves the container. Image pages have no map
        // entry, so only the remove calls do anything for them.
        ViewPagerSurfaceVideoViewCreator creator = map.get(position + "");
        if (creator != null) {
            creator.onDestroy();
        }
        map.remove(position + "");
        container.removeView((View) object);
    }

    /**
     * Returns the live map, so callers see, and can change, the creators of the current pages.
     */
    public Map<String,ViewPagerSurfaceVideoViewCreator> getMap(){
        return map;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

}
