/*
 * Pager adapter that shows each Image in a list as one page. An Image with media type 3 gets a
 * video page driven by a ViewPagerSurfaceVideoViewCreator; any other type gets a zoomable
 * PhotoView loaded through GlideUtil. The creators for video pages are kept in a map keyed by
 * position and are destroyed when their page is destroyed. A tap on either kind of page goes to
 * the optional item-click listener with the page's position and Image. Video pages cast the
 * context to AppCompatActivity, so the context must be one when such a page is created.
 */
package com.garnedor.mp.uicore.customview.imageselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * May be null, in which case the pager shows no pages.
     */
    List<Image> mImgList;


    public ImagePagerAdapter(Context context, List<Image> imgList) {
        this.mContext = context;
        this.mImgList = imgList;
    }

    @Override
    public int getCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page's root view itself, so an
        // identity comparison is enough.
        return (view == object);
    }

    /**
     * Keys are the position as a decimal string, for example "2". Only video pages are added here;
     * photo pages never get an entry.
     */
    private Map<String, ViewPagerSurfaceVideoViewCreator> map = new HashMap<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Photo pages and positions that were already released return null here, so only live
        // video creators are destroyed; removing a missing key changes nothing.
        ViewPagerSurfaceVideoViewCreator mediaPlayerManager = map.get("" + position);
        if (null != mediaPlayerManager) {
            mediaPlayerManager.onDestroy();
        }
        map.remove("" + position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view;
        // The position must lie inside the list; the pager only asks for positions below getCount.
        final Image image = mImgList.get(position);
        if (image.getMediaType() == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mp_uicore_item_zone_photo_video, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.mp_uicore_item_zone_photo, null);
        }

        if (image.getMediaType() == 3) {
            // The cast throws ClassCastException if mContext is not an AppCompatActivity.
            ViewPagerSurfaceVideoViewCreator videoViewCreator = new ViewPagerSurfaceVideoViewCreator((AppCompatActivity) mContext, (ViewGroup) view.findViewById(R.id.activity_video)) {
                @Override
                public void onClick(View v) {
                }

                @Override
                protected String getFileId() {
                    return " ";
                }

                @Override
                protected String getFileName() {
                    return image.getName();
                }

                @Override
                protected String getVideoPath() {
                    return image.getPath();
                }

                @Override
                protected String getSecondVideoCachePath() {
                    // The secondary cache path is the same local path as the main video path.
                    return image.getPath();
                }

                @Override
                protected void setThumbImage(final ImageView iv) {
                    String url = image.getPath();
                    // An empty path is replaced by a space so that File gets a non-empty name; the
                    // exists check then fails and clears it.
                    if (TextUtils.isEmpty(url)) {
                        url = " ";
                    }
                    File f = new File(url);
                    if (!f.exists()) {
                        url = "";
                    }

                    // Reached when the path was empty or no file exists there; no thumbnail is
                    // loaded and the container keeps its current size.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // 此处为本地缩略图
                    Glide.with(mContext)
                            .load(url)
                            .asBitmap()
                            .skipMemoryCache(true)//跳过内存缓存
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.mp_uicore_all_darkbackground)//占位图
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // 按缩略图宽高比调整视频容器尺寸，不超出屏幕
                                    int vWidth = resource.getWidth();
                                    int vHeight = resource.getHeight();

                                    // Wider-than-tall thumbnails fill the screen width and scale
                                    // the height, capped at the screen height. For example, a
                                    // 1920x1080 thumbnail on a screen 1080 wide gives
                                    // 1080*1080/1920 = 607 with integer division. Square or tall
                                    // thumbnails take the else branch. They fill the screen height
                                    // and scale the width, capped at the screen width.
                                    if (vWidth > vHeight) {
                                        view.findViewById(R.id.surface_video_container).getLayoutParams().width = DensityUtil.getScreenWidth(getActivity());
                                        int mH = DensityUtil.getScreenWidth(mContext) * vHeight / vWidth;
                                        view.findViewById(R.id.surface_video_container).getLayoutParams().height = mH > DensityUtil.getScreenHeight(getActivity()) ? DensityUtil.getScreenHeight(getActivity()) : mH;
                                    } else {
                                        int mW = DensityUtil.getScreenHeight(mContext) * vWidth / vHeight;
                                        view.findViewById(R.id.surface_video_container).getLayoutParams().width = mW > DensityUtil.getScreenWidth(getActivity()) ? DensityUtil.getScreenWidth(getActivity()) : mW;
                                        view.findViewById(R.id.surface_video_container).getLayoutParams().height = DensityUtil.getScreenHeight(getActivity());
                                    }
                                    // The layout params were changed in place, so a new layout
                                    // pass is needed before the new size shows.
                                    view.findViewById(R.id.surface_video_container).requestLayout();

                                    iv.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // The error image replaces the placeholder before the base
                                    // class handles the failure.
                                    iv.setImageResource(R.mipmap.mp_uicore_img_error);
                                    super.onLoadFailed(e, errorDrawable);
                                }
                            });
                }

                @Override
                protected boolean setAutoPlay() {
                    return false;
                }


                @Override
                protected Activity getActivity() {
                    // Returns null when the context is not an AppCompatActivity.
                    Activity activity = null;
                    if (mContext instanceof AppCompatActivity) {
                        activity = (AppCompatActivity) mContext;
                    }
                    return activity;
                }

                @Override
                protected int getSurfaceWidth() {
                    return 0;
                }

                @Override
                protected int getSurfaceHeight() {
                    return 250;
                }
            };

            // The page is attached before its creator is stored, so destroyItem can find the
            // creator by the same position key.
            container.addView(view);
            //将每页生成的视频播放器保存到map中，销毁时释放
            map.put("" + position, videoViewCreator);

            if (null != view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after the pages were built
                        // still gets the taps.
                        if (mListener != null) {
                            mListener.onItemClick(position, image);
                        }
                    }
                });
            }

        } else {
            // Photo page: the PhotoView gets the image, and the loading circle is passed to
            // GlideUtil with an error drawable and a white background drawable.
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.ima_photoview);
            photoView.enable();
            container.addView(view);
            LoadingCircleView mLoadingCircleView = (LoadingCircleView) view.findViewById(R.id.progress_circle);

            // A null Image loads an empty path instead of throwing here.
            GlideUtil.getImage(image != null ? image.getPath() : "", null,
                    mContext,
                    photoView,
                    mLoadingCircleView,
                    R.mipmap.mp_uicore_img_error,
                    R.mipmap.mp_uicore_bg_white);

            // Here the listener sits on the PhotoView rather than on the root view as it does for
            // video pages.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, image);
                    }
                }
            });

        }


        return view;
    }


    /**
     * Stays null until setOnItemClickListener is called; taps are then ignored.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, Image image);
    }

    /**
     * Returns the live map itself, so callers can reach the players of the video pages that exist
     * at that moment.
     */
    public Map<String, ViewPagerSurfaceVideoViewCreator> getMap() {
        return map;
    }

}
