/*
 * Butter Knife binder for CompActivity: the constructor finds the four required views by id in the
 * source view and stores them in the activity's fields, and unbind sets those fields back to null.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;

public class CompActivity_ViewBinding implements Unbinder {
  private CompActivity target;

  @UiThread
  public CompActivity_ViewBinding(CompActivity target) {
    // With no explicit source view, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompActivity_ViewBinding(CompActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, naming the
    // field in the message.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_company_list, "field 'listView'", ListView.class);
    target.quit = Utils.findRequiredViewAsType(source, R.id.company_quit, "field 'quit'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.search_comp, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompActivity target = this.target;
    // A second unbind fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.listView = null;
    target.quit = null;
    target.editText = null;
  }
}
