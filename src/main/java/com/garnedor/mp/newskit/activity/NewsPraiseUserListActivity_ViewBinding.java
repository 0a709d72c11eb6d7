/*
 * Fills the activity's list and refresh-layout fields by view ID from either the window's decor
 * view or a given source view. unbind sets both fields back to null.
 */
package com.garnedor.mp.newskit.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.newskit.R;

public class NewsPraiseUserListActivity_ViewBinding implements Unbinder {
  private NewsPraiseUserListActivity target;

  @UiThread
  public NewsPraiseUserListActivity_ViewBinding(NewsPraiseUserListActivity target) {
    // With no source view given, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsPraiseUserListActivity_ViewBinding(NewsPraiseUserListActivity target, View source) {
    this.target = target;

    target.rvPraiseList = Utils.findRequiredViewAsType(source, R.id.rv_praise_list, "field 'rvPraiseList'", RecyclerView.class);
    target.srlPraiseList = Utils.findRequiredViewAsType(source, R.id.srl_praise_list, "field 'srlPraiseList'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsPraiseUserListActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPraiseList = null;
    target.srlPraiseList = null;
  }
}
