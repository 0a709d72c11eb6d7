/*
 * Binds NewsImageActivity's three @BindView fields to their views by ID; the lookup fails when a
 * view is missing or of the wrong type. The one-argument constructor searches the window's decor
 * view, and unbind clears the fields again.
 */
package com.garnedor.mp.newskit.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.newskit.R;

public class NewsImageActivity_ViewBinding implements Unbinder {
  private NewsImageActivity target;

  @UiThread
  public NewsImageActivity_ViewBinding(NewsImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsImageActivity_ViewBinding(NewsImageActivity target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loading'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_zone_img, "field 'viewPager'", ViewPager.class);
    target.mGuideGroup = Utils.findRequiredViewAsType(source, R.id.guideGroup, "field 'mGuideGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsImageActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.viewPager = null;
    target.mGuideGroup = null;
  }
}
