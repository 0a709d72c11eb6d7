/*
 * Shows a message briefly, as a short-duration toast in the given context.
 */
package com.velvetra.demo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
