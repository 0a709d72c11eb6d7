/*
 * Binds the fragment's waterMarkView to the water_mark_view found in the given source view. unbind
 * clears that field and the target reference; calling it a second time throws
 * IllegalStateException.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneCommentSurfaceListFragment_ViewBinding implements Unbinder {
  private ZoneCommentSurfaceListFragment target;

  @UiThread
  public ZoneCommentSurfaceListFragment_ViewBinding(ZoneCommentSurfaceListFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws if the layout has no view with this id.
    target.waterMarkView = Utils.findRequiredView(source, R.id.water_mark_view, "field 'waterMarkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneCommentSurfaceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waterMarkView = null;
  }
}
