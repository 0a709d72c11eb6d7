/*
 * Connects ZoneDetailPraiseFragment to its layout. The constructor finds the praise list and the
 * refresh layout in the root view and sets them on the fragment, and unbind sets them back to
 * null.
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

public class ZoneDetailPraiseFragment_ViewBinding implements Unbinder {
  private ZoneDetailPraiseFragment target;

  @UiThread
  public ZoneDetailPraiseFragment_ViewBinding(ZoneDetailPraiseFragment target, View source) {
    this.target = target;

    // Throws, with the field name in the message, when a view is absent or has the wrong type.
    target.rvPraise = Utils.findRequiredViewAsType(source, R.id.rv_praise, "field 'rvPraise'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneDetailPraiseFragment target = this.target;
    // Only one unbind is allowed; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPraise = null;
    target.swipeRefreshLayout = null;
  }
}
