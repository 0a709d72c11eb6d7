/*
 * Reports soft keyboard changes in one activity to a single listener. The constructor hooks a
 * global layout listener onto the content view's first child. On each layout pass it asks
 * SoftKeyboardUtil whether the keyboard is up, and it calls the listener only when that answer
 * differs from the one kept in keyboardShown.
 */
package com.garnedor.mp.uicore.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;

/**
 * 监听软键盘弹出、收起：after each layout of the content view it asks
 * SoftKeyboardUtil.isShowSoftInput and reports a change.
 */
public class KeyboardStateObserver {

    private final Activity activity;
    private final View mChildOfContent;
    /**
     * Starts false, so a keyboard that is already up at the first layout is reported as a show.
     */
    private boolean keyboardShown = false;
    private OnKeyboardVisibilityListener listener;

    /**
     * Call after setContentView; the observer watches the content view's global layouts.
     */
    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs setContentView first; with no child this is null, and the next line throws.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyChanged);
    }

    private void possiblyChanged() {
        boolean shown = SoftKeyboardUtil.isShowSoftInput(activity);
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        // The state is updated even with no listener set, so a listener set later hears only the
        // next change.
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
