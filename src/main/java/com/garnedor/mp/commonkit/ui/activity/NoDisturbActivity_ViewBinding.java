/*
 * Looks up the three check boxes by ID in a root view and assigns them to the activity's fields;
 * unbind sets them back to null. The one-argument constructor uses the window's decor view as
 * root, so the content view must already be set.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class NoDisturbActivity_ViewBinding implements Unbinder {
  private NoDisturbActivity target;

  @UiThread
  public NoDisturbActivity_ViewBinding(NoDisturbActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoDisturbActivity_ViewBinding(NoDisturbActivity target, View source) {
    this.target = target;

    target.totalTime = Utils.findRequiredViewAsType(source, R.id.check_total_noDistrubActivity, "field 'totalTime'", CheckBox.class);
    target.onlyNight = Utils.findRequiredViewAsType(source, R.id.check_night_noDistrubActivity, "field 'onlyNight'", CheckBox.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.check_close_noDistrubActivity, "field 'close'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDisturbActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalTime = null;
    target.onlyNight = null;
    target.close = null;
  }
}
