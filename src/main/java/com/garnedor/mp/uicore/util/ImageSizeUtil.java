/*
 * Works out a usable pixel width and height for an ImageView by trying sources in turn: the
 * measured size, then the layout params, then ImageView's max width or height read by reflection,
 * and finally the screen size. Each dimension is resolved on its own, and the first positive value
 * wins.
 */
package com.garnedor.mp.uicore.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 获取ImageView实际大小
 */
public class ImageSizeUtil {
    /**
     * 获取ImageView实际宽高
     * @param imageView
     * @return
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through too. An unmeasured
        // wrap_content view with no max set ends at the screen width.
        if (width <= 0 && lp != null)
            width = lp.width;
        if (width <= 0)
            width = getImageViewFieldValue(imageView, "mMaxWidth");
        if (width <= 0)
            width = displayMetrics.widthPixels;

        int height = imageView.getHeight();
        if (height <= 0 && lp != null)
            height = lp.height;
        if (height <= 0)
            height = getImageViewFieldValue(imageView, "mMaxHeight");
        if (height <= 0)
            height = displayMetrics.heightPixels;

        imageSize.width = width;
        imageSize.height = height;

        return imageSize;

    }

    /**
     * 通过反射获取ImageViewd的某个属性值
     *
     * @param object
     * @param fieldName
     * @return
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // Any failure, such as a missing field or denied access, leaves the value at 0, which
            // sends the caller to the screen size.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(object);
            // Integer.MAX_VALUE is excluded so that an unbounded max counts as unset.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static class ImageSize {
        public int width;
        public int height;
    }
}
