/*
 * Binds the name field and confirm button of ZoneAddCategoryActivity by view id, throwing at bind
 * time if either is missing or of another type. unbind clears the kept activity and then nulls
 * both fields, so a second unbind throws IllegalStateException.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneAddCategoryActivity_ViewBinding implements Unbinder {
  private ZoneAddCategoryActivity target;

  @UiThread
  public ZoneAddCategoryActivity_ViewBinding(ZoneAddCategoryActivity target) {
    // The activity's decor view is the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneAddCategoryActivity_ViewBinding(ZoneAddCategoryActivity target, View source) {
    this.target = target;

    target.etCategoryName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etCategoryName'", EditText.class);
    target.tvSureBtn = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSureBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneAddCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCategoryName = null;
    target.tvSureBtn = null;
  }
}
