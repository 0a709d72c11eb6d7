/*
 * Connects ZoneFileDownloadFragment to its layout. The constructor finds the list_mydown ListView
 * in the root view and sets it on the fragment, and unbind clears it.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneFileDownloadFragment_ViewBinding implements Unbinder {
  private ZoneFileDownloadFragment target;

  @UiThread
  public ZoneFileDownloadFragment_ViewBinding(ZoneFileDownloadFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the view is missing or is not a ListView.
    target.fileList = Utils.findRequiredViewAsType(source, R.id.list_mydown, "field 'fileList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneFileDownloadFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileList = null;
  }
}
