/*
 * Registers a global layout listener on the content view's first child. Each time the visible
 * window height changes, it sets that view's height to the visible height, or back to the height
 * it had at setup. The instance stays alive only through the listener it registers.
 */
package com.garnedor.mp.uicore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 解决沉浸式状态栏下软键盘遮挡输入框：while the keyboard is up the content view is shrunk to the
 * visible part of the window, and given back its full height when it goes.
 */
public class SoftHideKeyBoardUtil {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    /**
     * The layout height captured at setup, either a pixel size or a constant such as MATCH_PARENT;
     * it is restored when the keyboard closes.
     */
    private final int originalHeight;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    /**
     * Call after setContentView.
     */
    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        originalHeight = layoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // The keyboard counts as up when it hides more than a quarter of the root height. E.g. a
        // root of 2000 px with 1200 visible gives 800 > 500, so the height becomes 1200; a smaller
        // gap, such as a status bar, counts as closed.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            layoutParams.height = usableHeightNow;
        } else {
            // 键盘收起
            layoutParams.height = originalHeight;
        }
        mChildOfContent.requestLayout();
        // Stored after resizing, so the layout pass that requestLayout triggers sees the same
        // height and returns early.
        usableHeightPrevious = usableHeightNow;
    }
}
