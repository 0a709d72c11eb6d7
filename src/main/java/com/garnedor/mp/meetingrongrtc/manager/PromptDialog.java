/*
 * Alert dialog built through newInstance, with an optional title and a listener told which button
 * was pressed. The buttons are added in onCreate, so disableCancel only takes effect if it is
 * called before the dialog is first shown. The listener is read at click time, so it may be set at
 * any point.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 提示对话框：标题（可无）、内容、确定和取消按钮；disableCancel 后只有确定。
 */
public class PromptDialog extends AlertDialog {

    private OnPromptButtonClickedListener listener;
    private boolean withCancel = true;

    private PromptDialog(Context context, String title, String message) {
        super(context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
    }

    public static PromptDialog newInstance(Context context, String message) {
        return new PromptDialog(context, null, message);
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        return new PromptDialog(context, title, message);
    }

    public void setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
    }

    /** Shows only the positive button. */
    public void disableCancel() {
        withCancel = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // buttons must be in place before AlertDialog builds its content
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // With no listener set, either button just closes the dialog.
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
        });
        if (withCancel) {
            setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
