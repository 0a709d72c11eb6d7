/*
 * Reports the soft keyboard height using an invisible popup that is zero pixels wide and full
 * height, and that resizes with the input method. The constructor registers the popup's content
 * view for global layout callbacks. init() posts a task that shows the popup once the activity
 * window has a token. After that, each layout pass reads the visible frame bottom, keeps the
 * largest value seen and passes the gap to the listener. The listener is read on each pass, so
 * setHeightListener works before or after init().
 */
package com.garnedor.mp.sdk.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 软键盘高度监听：用一个不可见、全高的 PopupWindow 跟随输入法调整大小，
 * 高度变化即键盘高度（收起时为 0）
 */
public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity mActivity;
    private final View rootView;
    private HeightListener listener;
    /**
     * Largest visible-frame bottom seen so far, used as the keyboard-closed baseline. It starts at
     * 0 and is only ever raised.
     */
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        this.mActivity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets the popup window shrink when the
        // keyboard opens, and that resize is what fires onGlobalLayout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public HeightProvider init() {
        if (!isShowing()) {
            final View view = mActivity.getWindow().getDecorView();
            // 等 Activity 的窗口可用后再显示
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the posted task because the popup may already be showing,
                    // or the activity may be finishing, by the time it runs. showAtLocation also
                    // needs the decor view to have a window token.
                    if (!isShowing() && view.getWindowToken() != null && !mActivity.isFinishing()) {
                        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }
        // Example: the baseline bottom is 2000 and an open keyboard leaves bottom 1200, so 800 is
        // reported. When the keyboard closes the bottom returns to 2000 and 0 is reported.
        int keyboardHeight = heightMax - rect.bottom;
        if (listener != null) {
            listener.onHeightChanged(keyboardHeight);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
