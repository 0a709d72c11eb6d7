/*
 * Finds the activity's tab bar, file list and notice view by ID inside a root view, assigns them
 * to its fields, and clears them again in unbind. The one-argument constructor uses the activity
 * window's decor view as root, so it has to run after the content view is set.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

public class MyFileActivity_ViewBinding implements Unbinder {
  private MyFileActivity target;

  @UiThread
  public MyFileActivity_ViewBinding(MyFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFileActivity_ViewBinding(MyFileActivity target, View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tab_Classify, "field 'tableLayout'", TabLayout.class);
    target.lvFileList = Utils.findRequiredViewAsType(source, R.id.list_mydown, "field 'lvFileList'", ListView.class);
    target.httpNoticeView = Utils.findRequiredViewAsType(source, R.id.http_notice_view, "field 'httpNoticeView'", HttpNoticeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFileActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableLayout = null;
    target.lvFileList = null;
    target.httpNoticeView = null;
  }
}
