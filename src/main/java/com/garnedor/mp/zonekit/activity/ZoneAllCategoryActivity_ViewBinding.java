/*
 * Looks up the category list and add button of ZoneAllCategoryActivity by id under a root view and
 * stores them in its fields, throwing if a view is missing or of another type. unbind clears the
 * activity reference first and then nulls both fields, so it may run only once.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneAllCategoryActivity_ViewBinding implements Unbinder {
  private ZoneAllCategoryActivity target;

  @UiThread
  public ZoneAllCategoryActivity_ViewBinding(ZoneAllCategoryActivity target) {
    // Defaults the lookup root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneAllCategoryActivity_ViewBinding(ZoneAllCategoryActivity target, View source) {
    this.target = target;

    target.lvCategoryList = Utils.findRequiredViewAsType(source, R.id.lv_all, "field 'lvCategoryList'", ListView.class);
    target.tvAddCategoryBtn = Utils.findRequiredViewAsType(source, R.id.tv_new_addca, "field 'tvAddCategoryBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneAllCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCategoryList = null;
    target.tvAddCategoryBtn = null;
  }
}
