/*
 * Connects GroupListFragment's six view fields to views found by id under the given root view, and
 * sets those fields back to null on unbind.
 */
package com.garnedor.mp.imkit.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.uicore.customview.NoScrollListView;

public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  @UiThread
  public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, if its id is missing from the layout or
    // the view found is not of the requested type.
    target.groupListJoined = Utils.findRequiredViewAsType(source, R.id.list_grroupList_inside, "field 'groupListJoined'", NoScrollListView.class);
    target.groupListCreated = Utils.findRequiredViewAsType(source, R.id.list_grroupList_create, "field 'groupListCreated'", NoScrollListView.class);
    target.groupListDepartment = Utils.findRequiredViewAsType(source, R.id.list_grroupList_department, "field 'groupListDepartment'", NoScrollListView.class);
    target.tvGroupInside = Utils.findRequiredViewAsType(source, R.id.tv_grouplist_inside, "field 'tvGroupInside'", TextView.class);
    target.tvGroupCreate = Utils.findRequiredViewAsType(source, R.id.tv_grouplist_create, "field 'tvGroupCreate'", TextView.class);
    target.tvGroupDepartment = Utils.findRequiredViewAsType(source, R.id.tv_grouplist_department, "field 'tvGroupDepartment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListFragment target = this.target;
    // Because target is cleared on the first call, a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the fragment's references to the views; afterwards the
    // fragment sees null in all six fields.
    target.groupListJoined = null;
    target.groupListCreated = null;
    target.groupListDepartment = null;
    target.tvGroupInside = null;
    target.tvGroupCreate = null;
    target.tvGroupDepartment = null;
  }
}
