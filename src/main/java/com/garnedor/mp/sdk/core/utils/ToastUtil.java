/*
 * Shows short or long toasts. Every method goes through show(), which ignores a null context or
 * message and uses the application context, so the toast does not hold on to an activity.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) {
            // A resId that does not exist makes getString throw Resources.NotFoundException.
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static void showLongToast(Context context, String msg, int duration) {
        // The length follows duration, so passing LENGTH_SHORT here gives a short toast.
        show(context, msg, duration);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
