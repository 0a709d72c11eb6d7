package com.garnedor.mp.uicore.customview.dialog;

import android.content.Context;

/**
 * Dialog with a title, a text and a left and right button. The dialog itself is
 * com.velvetra.demo.customview.TitleButtonDialog; this class gives it a listener typed for uicore
 * callers.
 */
public class TitleButtonDialog extends com.velvetra.demo.customview.TitleButtonDialog {

    public TitleButtonDialog(Context context, boolean enableCancel) {
        super(context, enableCancel);
    }

    public void setButtonListener(final OnButtonListener listener) {
        if (listener == null) {
            super.setButtonListener((com.velvetra.demo.customview.TitleButtonDialog.OnButtonListener) null);
            return;
        }
        super.setButtonListener(new com.velvetra.demo.customview.TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(com.velvetra.demo.customview.TitleButtonDialog titleDialog) {
                listener.onLeftButtonClick(TitleButtonDialog.this);
            }

            @Override
            public void onRightButtonClick(com.velvetra.demo.customview.TitleButtonDialog titleDialog) {
                listener.onRightButtonClick(TitleButtonDialog.this);
            }
        });
    }

    public interface OnButtonListener {
        void onLeftButtonClick(TitleButtonDialog dialog);

        void onRightButtonClick(TitleButtonDialog dialog);
    }
}
