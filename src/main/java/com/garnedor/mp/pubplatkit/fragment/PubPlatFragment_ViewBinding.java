/*
 * Binds PubPlatFragment's view fields by looking up each view id in the inflated source view and
 * storing it, cast to the field's type, in the fragment's package-private fields.
 * Utils.findRequiredViewAsType fails if a view is missing or of the wrong type, so the layout must
 * contain all eight ids. unbind clears those fields.
 */
package com.garnedor.mp.pubplatkit.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

public class PubPlatFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and cleared there, which marks the binding as used up.
     */
    private PubPlatFragment target;

    @UiThread
    public PubPlatFragment_ViewBinding(PubPlatFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_pubplat_types, "field 'tabLayout'", TabLayout.class);
        target.rvPubplatList = Utils.findRequiredViewAsType(source, R.id.list_pubplat, "field 'rvPubplatList'", RecyclerView.class);
        target.rvCommonlyUsedPubplat = Utils.findRequiredViewAsType(source, R.id.rv_commonly_used_pubplat, "field 'rvCommonlyUsedPubplat'", RecyclerView.class);
        target.rlCommonlyUsedPubplat = Utils.findRequiredViewAsType(source, R.id.rl_commonly_used_pubplat, "field 'rlCommonlyUsedPubplat'", RelativeLayout.class);
        target.httpNoticeView = Utils.findRequiredViewAsType(source, R.id.http_notice_view, "field 'httpNoticeView'", HttpNoticeView.class);
        target.svHttpNoticeView = Utils.findRequiredViewAsType(source, R.id.sv_http_notice_view, "field 'svHttpNoticeView'", ScrollView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PubPlatFragment target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the destroyed view hierarchy; code
        // using these fields after unbind must expect null.
        target.tabLayout = null;
        target.rvPubplatList = null;
        target.rvCommonlyUsedPubplat = null;
        target.rlCommonlyUsedPubplat = null;
        target.httpNoticeView = null;
        target.svHttpNoticeView = null;
        target.appBarLayout = null;
        target.pullToRefresh = null;
    }
}
