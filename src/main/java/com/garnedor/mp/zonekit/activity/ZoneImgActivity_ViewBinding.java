/*
 * Connects ZoneImgActivity's four bound view fields to views found by ID in a view tree, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup fails with an error naming the field if the view is missing or has another type.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneImgActivity_ViewBinding implements Unbinder {
  private ZoneImgActivity target;

  @UiThread
  public ZoneImgActivity_ViewBinding(ZoneImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneImgActivity_ViewBinding(ZoneImgActivity target, View source) {
    this.target = target;

    target.download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'download'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loading'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_zone_img, "field 'viewPager'", ViewPager.class);
    target.mGuideGroup = Utils.findRequiredViewAsType(source, R.id.guideGroup, "field 'mGuideGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneImgActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.download = null;
    target.loading = null;
    target.viewPager = null;
    target.mGuideGroup = null;
  }
}
