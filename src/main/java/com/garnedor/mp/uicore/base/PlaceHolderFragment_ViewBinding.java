/*
 * Fills PlaceHolderFragment's two view fields from the root view passed in and sets them back to
 * null on unbind.
 */
package com.garnedor.mp.uicore.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.uicore.R;

public class PlaceHolderFragment_ViewBinding implements Unbinder {
  private PlaceHolderFragment target;

  @UiThread
  public PlaceHolderFragment_ViewBinding(PlaceHolderFragment target, View source) {
    this.target = target;

    // Throws with the field name if the id is missing or has the wrong type, so a layout mismatch
    // shows up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceHolderFragment target = this.target;
    // A second unbind throws here; MPBaseFragment.onDestroyView catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
