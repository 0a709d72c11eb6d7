package com.garnedor.mp.uicore.customview.imageedit.editimage.utils;

/**
 * Size helpers of the image editor (dip2px, getScreenWidth); they are
 * com.garnedor.mp.sdk.core.utils.DensityUtil's.
 */
public class DensityUtil extends com.garnedor.mp.sdk.core.utils.DensityUtil {
}
