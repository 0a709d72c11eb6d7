/*
 * Bottom sheet with three actions: share and copy hand the dialog itself to the listener set
 * through setOnShareClickListenser, which decides whether to dismiss it, while cancel closes it
 * directly.
 */
package com.garnedor.mp.meetingrongrtc.customView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garnedor.mp.rongrtckit.R;

/**
 * 入会口令：从底部弹出，可分享给同事或复制口令，点取消关闭。
 */
public class ShareDialog extends Dialog {

    private OnShareClickListenser listener;

    public ShareDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.mp_meeting_dialog_share);
        // The listener is read at click time, so it may be set after construction; with none set,
        // share and copy do nothing and the dialog stays open.
        findViewById(R.id.tv_share_meeting).setOnClickListener(v -> {
            if (listener != null) {
                listener.OnShareClick(this);
            }
        });
        findViewById(R.id.tv_copy_meeting_code).setOnClickListener(v -> {
            if (listener != null) {
                listener.OnCopyClick(this);
            }
        });
        // cancel() rather than dismiss(), so any OnCancelListener set on the dialog also runs.
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> cancel());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_dialog_animstyle);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnShareClickListenser(OnShareClickListenser listener) {
        this.listener = listener;
    }

    public interface OnShareClickListenser {
        void OnShareClick(ShareDialog shareDialog);

        void OnCopyClick(ShareDialog shareDialog);
    }
}
