/*
 * Binds ZoneListFragment's waterMarkView to the water_mark_view view under a given root, and
 * clears that field on unbind.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneListFragment_ViewBinding implements Unbinder {
    private ZoneListFragment target;

    @UiThread
    public ZoneListFragment_ViewBinding(ZoneListFragment target, View source) {
        this.target = target;

        // The lookup fails if the view is missing, and the field name is passed for the error
        // text.
        target.waterMarkView = Utils.findRequiredView(source, R.id.water_mark_view, "field 'waterMarkView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ZoneListFragment target = this.target;
        // The target is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.waterMarkView = null;
    }
}
