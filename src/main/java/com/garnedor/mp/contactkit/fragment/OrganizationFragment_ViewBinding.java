/*
 * Binds the three views used by OrganizationFragment to the views with matching ids in the
 * inflated layout, and clears them again on unbind.
 */
package com.garnedor.mp.contactkit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.contactkit.R;

public class OrganizationFragment_ViewBinding implements Unbinder {
  private OrganizationFragment target;

  @UiThread
  public OrganizationFragment_ViewBinding(OrganizationFragment target, View source) {
    this.target = target;

    target.rvOrganizationList = Utils.findRequiredViewAsType(source, R.id.lv_organization, "field 'rvOrganizationList'", RecyclerView.class);
    target.rvOrganizationInfo = Utils.findRequiredViewAsType(source, R.id.rv_organization_name, "field 'rvOrganizationInfo'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrganizationList = null;
    target.rvOrganizationInfo = null;
    target.srlRefresh = null;
  }
}
