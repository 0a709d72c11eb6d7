package com.garnedor.mp.imkit.activity;

import android.view.View;

import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.comm.UICoreConst;

import java.util.List;

/**
 * Handles search results for one key and retries that same key on error.
 */
class GroupCallInvitePeopleActivity$6 implements ResultCallback<List<RosterBean>> {
  final GroupCallInvitePeopleActivity activity;
  
  final String key;
  
  GroupCallInvitePeopleActivity$6(GroupCallInvitePeopleActivity activity, String key) {
    this.activity = activity;
    this.key = key;
  }
  
  public void onStart() {}
  
  public void onSuccess(List<RosterBean> members) {
    // No match shows the empty view. The list was already cleared when the text changed.
    if (members == null || members.size() < 1) {
    this.activity.showEmptyView();
      return;
    } 
    // Search results arrive as one batch, so paging state restarts at page 1.
    this.activity.mPageCount = members.size();
    this.activity.mCurrentPage = 1;
    // Stores each member's modify time under their user ID in the company-scoped preferences.
    SharedPreferencesHelper sp = PublicTool.getSharedPreferences(this.activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
    for (RosterBean rosterBean : members) {
      sp.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
      // Marks members already selected, so their checked state survives the new result objects.
      if (this.activity.addMemberIds.contains(rosterBean.getUserID())) {
        rosterBean.setChecked(true);
      }
    } 
    this.activity.datas.addAll(members);
    this.activity.freshData();
  }
  
  public void onError(Exception e) {
    // An error view appears only when no rows are shown; otherwise the current list stays.
    if (this.activity.mAdapter == null || this.activity.datas.size() < 1) {
      if (e instanceof ApiException) {
        ApiException apiException = (ApiException)e;
        // No connection gets the data error view. Other API errors show the server's message.
        if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
          this.activity.showDataErrorView(new View.OnClickListener() {
                public void onClick(View view) {
                  GroupCallInvitePeopleActivity$6.this.activity.searchData(GroupCallInvitePeopleActivity$6.this.key);
                }
              });
        } else {
          this.activity.showNetErrorView(new View.OnClickListener() {
                public void onClick(View view) {
                  GroupCallInvitePeopleActivity$6.this.activity.searchData(GroupCallInvitePeopleActivity$6.this.key);
                }
              }, apiException.getMessage());
        } 
      } else {
        this.activity.showNetErrorView(new View.OnClickListener() {
              public void onClick(View view) {
                GroupCallInvitePeopleActivity$6.this.activity.searchData(GroupCallInvitePeopleActivity$6.this.key);
              }
            }, "出错啦!");
      } 
    }
  }
}
