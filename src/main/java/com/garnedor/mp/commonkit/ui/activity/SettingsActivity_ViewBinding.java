/*
 * Binds SettingsActivity's annotated fields with ButterKnife: the constructors look up each view
 * by ID under a root view and assign it to the matching activity field, and unbind sets those
 * fields back to null. unbind can run only once per binder.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no root given, the window's decor view serves as the root, so all IDs are searched
    // across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // field name appears in that error.
    target.tvDownloadBtn = Utils.findRequiredViewAsType(source, R.id.download_app, "field 'tvDownloadBtn'", TextView.class);
    target.tvChangeThemeBtn = Utils.findRequiredViewAsType(source, R.id.tv_change_theme, "field 'tvChangeThemeBtn'", TextView.class);
    target.tvChangeCompBtn = Utils.findRequiredViewAsType(source, R.id.tv_change_comp, "field 'tvChangeCompBtn'", TextView.class);
    target.downLoadLine = Utils.findRequiredView(source, R.id.line_abovedown, "field 'downLoadLine'");
    target.tvClearCacheBtn = Utils.findRequiredViewAsType(source, R.id.text_cache_setting, "field 'tvClearCacheBtn'", TextView.class);
    target.newVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'newVersion'", ImageView.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'versionInfo'", TextView.class);
    target.deviceManage = Utils.findRequiredViewAsType(source, R.id.tv_device_manage, "field 'deviceManage'", TextView.class);
    target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tvNews'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Because target is cleared before the fields, a second unbind call fails here instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDownloadBtn = null;
    target.tvChangeThemeBtn = null;
    target.tvChangeCompBtn = null;
    target.downLoadLine = null;
    target.tvClearCacheBtn = null;
    target.newVersion = null;
    target.versionInfo = null;
    target.deviceManage = null;
    target.tvNews = null;
  }
}
