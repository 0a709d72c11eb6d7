/*
 * Finds the WebView and the ProgressBar by id under a root view and stores them in the activity's
 * fields; unbind clears them again. findRequiredViewAsType throws when a view is missing or has
 * another type, so a layout without these ids fails at bind time.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneOuterChainActivity_ViewBinding implements Unbinder {
  private ZoneOuterChainActivity target;

  @UiThread
  public ZoneOuterChainActivity_ViewBinding(ZoneOuterChainActivity target) {
    // With no root given, searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneOuterChainActivity_ViewBinding(ZoneOuterChainActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_eim, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneOuterChainActivity target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
