/*
 * Connects the five view fields of ZoneBaiduAddressActivity to views found by id under a source
 * view, and clears them again on unbind. The source view is the activity's decor view when only
 * the activity is given. Each lookup is required, so a missing view or a view of the wrong type
 * fails at bind time, with the field name in the message. unbind may run only once per binding; a
 * second call throws IllegalStateException.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.zonekit.R;

public class ZoneBaiduAddressActivity_ViewBinding implements Unbinder {
  private ZoneBaiduAddressActivity target;

  @UiThread
  public ZoneBaiduAddressActivity_ViewBinding(ZoneBaiduAddressActivity target) {
    // The whole window's views are searched, which covers every id bound below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneBaiduAddressActivity_ViewBinding(ZoneBaiduAddressActivity target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.edit_searchByNameActivity, "field 'search'", EditText.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.ima_delete_searchbyname, "field 'delete'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLoadmoreLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.httpNoticeView = Utils.findRequiredViewAsType(source, R.id.http_notice_view, "field 'httpNoticeView'", HttpNoticeView.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.list_searchbyNameActivity, "field 'resultList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneBaiduAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.search = null;
    target.delete = null;
    target.swipeRefreshLayout = null;
    target.httpNoticeView = null;
    target.resultList = null;
  }
}
