/*
 * Loads the loading-spinner rotation from resources for the given context; each call inflates a
 * new Animation object.
 */
package com.garnedor.mp.uicore.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnedor.mp.uicore.R;

/**
 * 动画工具
 */
public class AnimUtil {

    private AnimUtil() {
    }

    /**
     * 加载中的旋转动画：一秒一圈，匀速，无限循环
     */
    public static Animation getRotateAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.mp_uicore_rotate);
    }
}
