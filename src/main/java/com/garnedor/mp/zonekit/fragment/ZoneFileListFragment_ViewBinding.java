/*
 * Binds and releases the fragment's list view: the constructor finds list_fileList in the inflated
 * layout and stores it in fileList. unbind clears that field and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.garnedor.mp.zonekit.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneFileListFragment_ViewBinding implements Unbinder {
  private ZoneFileListFragment target;

  @UiThread
  public ZoneFileListFragment_ViewBinding(ZoneFileListFragment target, View source) {
    this.target = target;

    target.fileList = Utils.findRequiredViewAsType(source, R.id.list_fileList, "field 'fileList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneFileListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileList = null;
  }
}
