/*
 * Binds the activity's confirm and total TextView fields to the views with those ids, failing
 * through findRequiredViewAsType if a view is absent or of another type, and nulls them again on
 * unbind.
 */
package com.garnedor.mp.imkit.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.imkit.R;

public class ChatFileSortActivity_ViewBinding implements Unbinder {
    private ChatFileSortActivity target;

    @UiThread
    public ChatFileSortActivity_ViewBinding(ChatFileSortActivity target) {
        // With no source view given, lookups search the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatFileSortActivity_ViewBinding(ChatFileSortActivity target, View source) {
        this.target = target;

        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFileSortActivity target = this.target;
        // unbind works once; a second call throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirm = null;
        target.total = null;
    }
}
