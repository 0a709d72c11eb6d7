/*
 * Connects lvDeptList in ZoneAllDeptActivity to the ListView with id lv_all, found under the
 * activity's decor view unless another source view is given. unbind clears the field and may run
 * only once per binding.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneAllDeptActivity_ViewBinding implements Unbinder {
  private ZoneAllDeptActivity target;

  @UiThread
  public ZoneAllDeptActivity_ViewBinding(ZoneAllDeptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneAllDeptActivity_ViewBinding(ZoneAllDeptActivity target, View source) {
    this.target = target;

    // A required lookup: if no view with this id exists or it is not a ListView, binding fails
    // with the field name in the message.
    target.lvDeptList = Utils.findRequiredViewAsType(source, R.id.lv_all, "field 'lvDeptList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneAllDeptActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvDeptList = null;
  }
}
