/*
 * Connects ChatNewsNoticeActivity's four view fields to views in its layout and clears them again
 * in unbind.
 */
package com.garnedor.mp.imkit.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;

public class ChatNewsNoticeActivity_ViewBinding implements Unbinder {
    private ChatNewsNoticeActivity target;

    @UiThread
    public ChatNewsNoticeActivity_ViewBinding(ChatNewsNoticeActivity target) {
        // Without an explicit root, views are searched for in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatNewsNoticeActivity_ViewBinding(ChatNewsNoticeActivity target, View source) {
        this.target = target;

        // Each lookup is required and type-checked. A missing view or a view of the wrong class
        // makes the bind fail at once instead of leaving a null field.
        target.ifNewsNotice = Utils.findRequiredViewAsType(source, R.id.switchbutton_receiveNew_NewNoticeActivity, "field 'ifNewsNotice'", SwitchButton.class);
        target.voiceNotice = Utils.findRequiredViewAsType(source, R.id.switchbutton_voice_NewNoticeActivity, "field 'voiceNotice'", SwitchButton.class);
        target.shakeNotice = Utils.findRequiredViewAsType(source, R.id.switchbutton_shake_NewNoticeActivity, "field 'shakeNotice'", SwitchButton.class);
        target.ifShow = Utils.findRequiredViewAsType(source, R.id.linea_ifshow_newsNoticeActivity, "field 'ifShow'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatNewsNoticeActivity target = this.target;
        // A second unbind throws. Clearing target first is what makes that check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ifNewsNotice = null;
        target.voiceNotice = null;
        target.shakeNotice = null;
        target.ifShow = null;
    }
}
