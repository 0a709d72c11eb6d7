/*
 * Small helpers for the title bar height and for a dialog window's status bar color.
 */
package com.garnedor.mp.uicore.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.garnedor.mp.sdk.core.utils.PublicTool;

/**
 * 状态栏、标题栏工具
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 标题栏高度：the theme's actionBarSize (PublicTool.getTitleHeight does the work).
     */
    public static int getActionBarHeight(Context context) {
        return PublicTool.getTitleHeight(context);
    }

    /**
     * 设置对话框窗口的状态栏颜色（Android 5.0+）
     */
    public static void setWindowStatusBarColor(Dialog dialog, int color) {
        Window window = dialog.getWindow();
        // setStatusBarColor exists only from API 21, and a dialog that has no window is left
        // alone.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The color shows only without FLAG_TRANSLUCENT_STATUS and with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
