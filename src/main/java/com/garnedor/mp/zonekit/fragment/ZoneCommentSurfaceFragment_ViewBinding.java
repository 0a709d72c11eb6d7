/*
 * Binds the three views of ZoneCommentSurfaceFragment from the inflated layout, failing if any is
 * missing, and clears them again on unbind.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.uicore.customview.viewpager.CustomViewPager;
import com.garnedor.mp.zonekit.R;

public class ZoneCommentSurfaceFragment_ViewBinding implements Unbinder {
  private ZoneCommentSurfaceFragment target;

  @UiThread
  public ZoneCommentSurfaceFragment_ViewBinding(ZoneCommentSurfaceFragment target, View source) {
    this.target = target;

    target.cvpZone = Utils.findRequiredViewAsType(source, R.id.vp_zone_list, "field 'cvpZone'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_zone_types, "field 'tabLayout'", TabLayout.class);
    target.ivZoneSort = Utils.findRequiredViewAsType(source, R.id.iv_zone_sort, "field 'ivZoneSort'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneCommentSurfaceFragment target = this.target;
    // A second unbind is rejected, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvpZone = null;
    target.tabLayout = null;
    target.ivZoneSort = null;
  }
}
