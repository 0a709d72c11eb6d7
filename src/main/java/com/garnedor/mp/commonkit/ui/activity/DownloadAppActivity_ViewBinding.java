/*
 * Binds the activity's download ImageView into ivDownloadBtn and clears it in unbind, following
 * Butter Knife's Unbinder contract.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class DownloadAppActivity_ViewBinding implements Unbinder {
  private DownloadAppActivity target;

  @UiThread
  public DownloadAppActivity_ViewBinding(DownloadAppActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadAppActivity_ViewBinding(DownloadAppActivity target, View source) {
    this.target = target;

    // Fails if no ImageView with this id is under source, and the string names the field in that
    // error.
    target.ivDownloadBtn = Utils.findRequiredViewAsType(source, R.id.ima_download, "field 'ivDownloadBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAppActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDownloadBtn = null;
  }
}
