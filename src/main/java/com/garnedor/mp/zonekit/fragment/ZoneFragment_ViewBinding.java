/*
 * Binds and releases the three views that ZoneFragment uses. The constructor finds the pager, the
 * tab strip and the sort button by id in the inflated layout and stores them in the fragment's
 * fields, failing if any of them is missing. unbind clears all three and its own target reference,
 * so calling it a second time throws IllegalStateException.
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

public class ZoneFragment_ViewBinding implements Unbinder {
  private ZoneFragment target;

  @UiThread
  public ZoneFragment_ViewBinding(ZoneFragment target, View source) {
    this.target = target;

    target.cvpZone = Utils.findRequiredViewAsType(source, R.id.vp_zone_list, "field 'cvpZone'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_zone_types, "field 'tabLayout'", TabLayout.class);
    target.ivZoneSort = Utils.findRequiredViewAsType(source, R.id.iv_zone_sort, "field 'ivZoneSort'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvpZone = null;
    target.tabLayout = null;
    target.ivZoneSort = null;
  }
}
