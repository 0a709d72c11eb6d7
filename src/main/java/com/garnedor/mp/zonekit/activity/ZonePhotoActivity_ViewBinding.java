/*
 * Binds the view pager and three buttons from ZonePhotoActivity's layout into the activity's
 * fields, and nulls them on unbind.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZonePhotoActivity_ViewBinding implements Unbinder {
  private ZonePhotoActivity target;

  @UiThread
  public ZonePhotoActivity_ViewBinding(ZonePhotoActivity target) {
    // Views are looked up from the window's decor view, so the activity's layout must already be
    // in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZonePhotoActivity_ViewBinding(ZonePhotoActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mVp_zone = Utils.findRequiredViewAsType(source, R.id.vp_zone, "field 'mVp_zone'", ViewPager.class);
    target.exitPhotoBtn = Utils.findRequiredViewAsType(source, R.id.photo_bt_exit, "field 'exitPhotoBtn'", Button.class);
    target.delPhotoBtn = Utils.findRequiredViewAsType(source, R.id.photo_bt_del, "field 'delPhotoBtn'", Button.class);
    target.ensurePhotoBtn = Utils.findRequiredViewAsType(source, R.id.photo_bt_enter, "field 'ensurePhotoBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZonePhotoActivity target = this.target;
    // Unbinding twice throws; the stored target is cleared first so this object no longer holds
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp_zone = null;
    target.exitPhotoBtn = null;
    target.delPhotoBtn = null;
    target.ensurePhotoBtn = null;
  }
}
