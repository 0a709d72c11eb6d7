/*
 * Connects the picker activity's tab bar, confirm button and size label to the views in its
 * layout, and later releases them.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.zonekit.R;

public class ZoneFileManageActivity_ViewBinding implements Unbinder {
  private ZoneFileManageActivity target;

  @UiThread
  public ZoneFileManageActivity_ViewBinding(ZoneFileManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Finds each view by id and casts it to its field's type; the quoted field name goes into the
   * error raised when a view is missing or has another type.
   */
  @UiThread
  public ZoneFileManageActivity_ViewBinding(ZoneFileManageActivity target, View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tab_FileManage, "field 'tableLayout'", TabLayout.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  /**
   * Clears the target first so that a second call throws, then nulls the three view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    ZoneFileManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableLayout = null;
    target.confirm = null;
    target.total = null;
  }
}
