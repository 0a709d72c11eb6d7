/*
 * Circular image view that hands avatar loading to GlideUtil.getHeadImage, passing itself as the
 * target along with the Context captured by its constructors.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.garnedor.mp.uicore.util.Glide.GlideUtil;

/**
 * 描述：用于加载用户头像或者公众号头像的控件.
 */

public class AvatarImageView extends CircleImageView {
    public AvatarImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Set by each constructor from the Context it receives, and passed on to GlideUtil.
     */
    private Context context;

    /**
     * 供外部调用展示图片
     * @param url 头像地址
     * @param isPubPlat 是否公众号头像
     * @param isCircle 是否圆形
     */
    public void loadImage(String url, Boolean isPubPlat, Handler handler,int isCircle,String name, boolean isForce) {
        // A null url returns at once, leaving whatever image the view already shows.
        if (url == null){
            return;
        }
        // isPubPlat must not be null, since the ternary unboxes it; true becomes "1" and false
        // becomes "0".
        GlideUtil.getHeadImage(url,isPubPlat? "1":"0",context,this, handler, isCircle, name, isForce);
    }

}
