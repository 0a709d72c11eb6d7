/*
 * Shows a chat image message as a thumbnail sized to the screen. loadImg picks a thumbnail URL
 * from the image's orientation, then showImage limits the view to a third of the screen in each
 * dimension while keeping the aspect ratio. It picks the corner rounding from the owning message
 * view's direction and loads the image with Glide. When the load finishes, successfully or not, it
 * stops that view's loading animation. The view must already have layout params, because showImage
 * changes them in place.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.msgview.BaseMsgView;
import com.garnedor.mp.imkit.msgview.IMsgView;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.uicore.util.Glide.GlideRoundedCornersTransform;

public class MyImageView extends AppCompatImageView {
    private Context context;
    /**
     * Owning message view; it may be null, in which case default corners are used and no animation
     * is stopped.
     */
    private BaseMsgView baseMsgView;
    private ImgMsgBean messageBean;

    public MyImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Stores both arguments so that showImage and the Glide listener can read them later.
     */
    public void loadImg(ImgMsgBean messageBean, BaseMsgView baseMsgView) {
        this.baseMsgView = baseMsgView;
        this.messageBean = messageBean;
        String url;
        // 缩略图逻辑
        if (messageBean.getWidth() > messageBean.getHeight()) {
            // Images wider than tall ask for "350-"; square or taller images use "-350".
            url = MPImageLoader.imgUrl(messageBean.getFileID(), "1", "350-");
        } else {
            url = MPImageLoader.imgUrl(messageBean.getFileID(), "1", "-350");
        }
        showImage(url, messageBean);
    }

    private void showImage(String url, ImgMsgBean messageBean) {
        int width = context.getResources().getDisplayMetrics().widthPixels;// 屏幕宽度（像素）
        int height = context.getResources().getDisplayMetrics().heightPixels;// 屏幕高度（像素）
        int h = messageBean.getHeight();
        int w = messageBean.getWidth();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Caps width at the rounded third of screen width; on a 1080 px screen, 1080 / 3.0 + 0.5
        // gives a cap of 360, so a 800 px image becomes 360.
        layoutParams.width = w <= (int) (width / 3.0 + 0.5) ? w : (int) (width / 3.0 + 0.5);
        // Unknown size (either side below 1) also avoids dividing by zero; height then defaults to
        // twice the width, still capped.
        if (h < 1 || w < 1) {
            layoutParams.height = layoutParams.width * 2 <= (int) (height / 3.0 + 0.5) ? layoutParams.width * 2 : (int) (height / 3.0 + 0.5);
        } else {
            // Keeps the aspect ratio: w=800, h=600, width 360 gives 360*600/800 = 270, under a 640
            // cap on a 1920 px screen.
            layoutParams.height = layoutParams.width * h / w <= (int) (height / 3.0 + 0.5) ? layoutParams.width * h / w : (int) (height / 3.0 + 0.5);
        }
        setLayoutParams(layoutParams);
        GlideRoundedCornersTransform roundedCornersTransform = null;
        if (baseMsgView != null) {
            // Left and right bubbles differ only in which of the first two radii is 3 instead of
            // 15.
            if (IMsgView.MSGDIRECTION.LEFT == baseMsgView.getViewDirection()) {
                roundedCornersTransform = new GlideRoundedCornersTransform(context, 3f, 15f, 15f, 15f, GlideRoundedCornersTransform.CornerType.ALL);
            } else if (IMsgView.MSGDIRECTION.RIGHT == baseMsgView.getViewDirection()) {
                roundedCornersTransform = new GlideRoundedCornersTransform(context, 15f, 3f, 15f, 15f, GlideRoundedCornersTransform.CornerType.ALL);
            }
        }
        // Without a matching direction, all radii are 3; override floors each size at 1 so Glide
        // always gets positive dimensions.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_bg_white)//默认图片
                .error(R.mipmap.mp_uicore_img_error)//报错图片
                .transform(new CenterCrop(context), roundedCornersTransform == null ? new GlideRoundedCornersTransform(context, 3f, 3f, 3f, 3f,
                        GlideRoundedCornersTransform.CornerType.ALL) : roundedCornersTransform)//图片的四个角是否需要做圆角处理
                .override(layoutParams.width > 0 ? layoutParams.width : 1, layoutParams.height > 0 ? layoutParams.height : 1)
                .skipMemoryCache(false)//是否不跳过内存缓存，false为允许缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // 停止加载动画
                        if (baseMsgView != null) {
                            baseMsgView.stopLoadingAnimation(true);
                        }
                        // Returning false lets Glide go on to show the error drawable itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // 停止加载动画
                        if (baseMsgView != null) {
                            baseMsgView.stopLoadingAnimation(true);
                        }
                        // Returning false lets Glide set the loaded drawable on this view.
                        return false;
                    }
                }).into(this);
    }

}
