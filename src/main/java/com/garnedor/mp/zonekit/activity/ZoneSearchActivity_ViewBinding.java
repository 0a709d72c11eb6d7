/*
 * Fills ZoneSearchActivity's cancel text, search box, result list, refresh layout and body layout
 * fields from its layout, and nulls them again on unbind.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneSearchActivity_ViewBinding implements Unbinder {
  private ZoneSearchActivity target;

  @UiThread
  public ZoneSearchActivity_ViewBinding(ZoneSearchActivity target) {
    // Views are searched in the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneSearchActivity_ViewBinding(ZoneSearchActivity target, View source) {
    this.target = target;

    // Each id must exist in the layout with the given type, or the lookup throws an exception
    // naming the field.
    target.cancleBtn = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancleBtn'", TextView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBarEdit, "field 'searchBar'", EditText.class);
    target.lvZoneList = Utils.findRequiredViewAsType(source, R.id.rv_zone_list, "field 'lvZoneList'", RecyclerView.class);
    target.srlZoneList = Utils.findRequiredViewAsType(source, R.id.srl_zone_list, "field 'srlZoneList'", SwipeRefreshLayout.class);
    target.rlBodyLayout = Utils.findRequiredViewAsType(source, R.id.rela_search_zone, "field 'rlBodyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneSearchActivity target = this.target;
    // Unbinding twice throws; the stored target is cleared before the fields so this object no
    // longer keeps the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancleBtn = null;
    target.searchBar = null;
    target.lvZoneList = null;
    target.srlZoneList = null;
    target.rlBodyLayout = null;
  }
}
