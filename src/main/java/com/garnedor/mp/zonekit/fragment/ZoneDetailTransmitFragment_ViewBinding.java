/*
 * Connects ZoneDetailTransmitFragment to its layout. The constructor finds a RecyclerView by
 * rv_praise and the refresh layout in the root view and sets them on the fragment, and unbind
 * clears both.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneDetailTransmitFragment_ViewBinding implements Unbinder {
  private ZoneDetailTransmitFragment target;

  @UiThread
  public ZoneDetailTransmitFragment_ViewBinding(ZoneDetailTransmitFragment target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes this throw with the field name.
    target.rvPraise = Utils.findRequiredViewAsType(source, R.id.rv_praise, "field 'rvPraise'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneDetailTransmitFragment target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPraise = null;
    target.swipeRefreshLayout = null;
  }
}
