/*
 * Shows, hides and detects the soft keyboard through InputMethodManager. Hiding needs a window
 * token from a focused or given view. Showing walks the context chain to find the activity's
 * focused view. Detection compares the visible display frame with the root view height.
 */
package com.garnedor.mp.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 软键盘显示/隐藏
 */
public class SoftKeyboardUtil {

    /**
     * 隐藏当前焦点所在的软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view so a window token is still available when nothing has
            // focus.
            view = activity.getWindow().getDecorView();
        }
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏给定输入控件的软键盘
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (context == null || views == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        for (View view : views) {
            if (view != null) {
                // Uses each view's own token, so views in the same window send the same hide
                // request more than once.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 为当前焦点控件弹出软键盘（context 可以是 Activity 或控件的 Context）
     */
    public static void showSoftInput(Context context) {
        if (context == null) {
            return;
        }
        Context c = context;
        // Peels off ContextWrapper layers, such as a theme wrapper around a view's context, until
        // it reaches an Activity or there is no wrapper left.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        View view = c instanceof Activity ? ((Activity) c).getCurrentFocus() : null;
        if (view != null) {
            imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view, toggleSoftInput flips the current keyboard state, forcing it
            // open when it is closed.
            imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 软键盘是否正在显示（可见区域比窗口矮出 1/4 屏以上即认为显示）
     */
    public static boolean isShowSoftInput(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int height = decor.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1300 give a gap of 700, which is
        // above 500, so the result is true. A 100 px navigation bar gap stays under the quarter.
        return height - rect.bottom > height / 4;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
