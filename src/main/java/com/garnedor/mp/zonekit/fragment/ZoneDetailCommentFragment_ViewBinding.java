/*
 * Connects ZoneDetailCommentFragment to its layout. The constructor finds the comment list and the
 * refresh layout in the given root view and sets them on the fragment, and unbind clears them
 * again.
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

public class ZoneDetailCommentFragment_ViewBinding implements Unbinder {
  private ZoneDetailCommentFragment target;

  @UiThread
  public ZoneDetailCommentFragment_ViewBinding(ZoneDetailCommentFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or of another type.
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComment'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneDetailCommentFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComment = null;
    target.swipeRefreshLayout = null;
  }
}
