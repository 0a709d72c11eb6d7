/*
 * Shorthand for GlideRoundedCornersTransform with one dp radius on all four corners.
 */
package com.garnedor.mp.uicore.util.Glide;

import android.content.Context;

/**
 * Glide 3 圆角变换，四个角同一半径（dp）
 */
public class GlideRoundImage extends GlideRoundedCornersTransform {

    public GlideRoundImage(Context context, int dp) {
        super(context, dp, dp, dp, dp, CornerType.ALL);
    }
}
