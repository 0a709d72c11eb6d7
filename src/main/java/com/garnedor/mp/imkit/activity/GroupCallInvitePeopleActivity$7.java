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
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

/**
 * Handles one page of the member list; page is the number that was requested.
 */
class GroupCallInvitePeopleActivity$7 implements ResultCallback<List<RosterBean>> {
  final GroupCallInvitePeopleActivity activity;
  
  final int page;
  
  final int seq;
  
  GroupCallInvitePeopleActivity$7(GroupCallInvitePeopleActivity activity, int page) {
    this.activity = activity;
    this.page = page;
    this.seq = activity.requestSeq;
  }
  
  public void onStart() {}
  
  public void onSuccess(List<RosterBean> members) {
    if (this.seq != this.activity.requestSeq)
      return; 
    if (members != null && members.size() > 0) {
      // The requested page becomes current only once it returned rows.
      this.activity.mCurrentPage = this.page;
      this.activity.mPageCount = members.size();
      SharedPreferencesHelper sharedPreferences = PublicTool.getSharedPreferences(this.activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
      for (RosterBean rosterBean : members) {
        if (this.activity.addMemberIds.contains(rosterBean.getUserID()))
          rosterBean.setChecked(true); 
        sharedPreferences.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
      } 
      this.activity.datas.addAll(members);
      if (this.activity.mAdapter != null) {
        // Page 1 ends the pull-to-refresh spinner; later pages end the load-more footer.
        if (this.activity.mCurrentPage == 1 && this.activity.mSwipeRefreshLayout.isRefreshing())
          this.activity.mSwipeRefreshLayout.setRefreshing(false); 
        if (this.activity.mCurrentPage != 1)
          this.activity.mAdapter.loadMoreComplete(); 
        // Fewer than the 20 rows requested marks the last page. For example, 13 rows ends paging.
        if (members == null || members.size() < 20) {
          this.activity.mAdapter.loadMoreEnd();
          this.activity.mAdapter.setEnableLoadMore(false);
        } else {
          this.activity.mAdapter.setEnableLoadMore(true);
        } 
      } 
    } else if (this.page == 1) {
      // An empty first page hides the list and shows the empty view. An empty later page adds
      // no rows and ends paging.
      this.activity.mSwipeRefreshLayout.setVisibility(View.GONE);
      this.activity.showEmptyView();
    } else if (this.activity.mAdapter != null) {
      this.activity.mAdapter.loadMoreEnd();
      this.activity.mAdapter.setEnableLoadMore(false);
    } 
    // Always stops the spinner and redraws, whatever the result.
    this.activity.mSwipeRefreshLayout.setRefreshing(false);
    this.activity.freshData();
  }
  
  public void onError(Exception e) {
    if (this.seq != this.activity.requestSeq)
      return; 
    // Error views appear only when there are no rows to show. A failed later page keeps the rows
    // already loaded.
    if (this.activity.mAdapter == null || this.activity.datas.size() < 1) {
      this.activity.mSwipeRefreshLayout.setVisibility(View.GONE);
      if (e instanceof ApiException) {
        ApiException apiException = (ApiException)e;
        if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
          this.activity.showDataErrorView(new View.OnClickListener() {
                public void onClick(View view) {
                  // Reads mCurrentPage at click time, which is 1 by then because of the reset
                  // below.
                  GroupCallInvitePeopleActivity$7.this.activity.getData(GroupCallInvitePeopleActivity$7.this.activity.mCurrentPage, "");
                }
              });
        } else {
          this.activity.showNetErrorView(new View.OnClickListener() {
                public void onClick(View view) {
                  GroupCallInvitePeopleActivity$7.this.activity.getData(GroupCallInvitePeopleActivity$7.this.activity.mCurrentPage, "");
                }
              },  apiException.getMessage());
        } 
      } else {
        this.activity.showNetErrorView(new View.OnClickListener() {
              public void onClick(View view) {
                GroupCallInvitePeopleActivity$7.this.activity.getData(GroupCallInvitePeopleActivity$7.this.activity.mCurrentPage, "");
              }
            }, "出错啦!");
      } 
    } 
    if (this.activity.mSwipeRefreshLayout.isRefreshing())
      this.activity.mSwipeRefreshLayout.setRefreshing(false); 
    AppDialogUtil.getInstance(this.activity.mContext).cancelProgressDialog();
    // Only a load-more request marks the footer as failed.
    if (this.page != 1)
      this.activity.mAdapter.loadMoreFail(); 
    // With no rows shown, the page resets to 1; otherwise it steps back, so the next load-more
    // retries the failed page.
    this.activity.mCurrentPage = (this.activity.mAdapter == null || this.activity.datas.size() < 1) ? 1 : this.page - 1;
  }
}
