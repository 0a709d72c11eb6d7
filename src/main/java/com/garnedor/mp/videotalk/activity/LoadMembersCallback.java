/*
 * Receives one page of group members requested by GroupCallInvitePeopleActivity.getData and
 * applies it to that activity. It writes the activity's rows, page counters and list state, and it
 * stores each member's modify time in shared preferences. A reply is dropped when the activity's
 * request sequence has moved on since this callback was made. On failure it shows an error view
 * only when no rows are on screen, and it resets the page to 1.
 */
package com.garnedor.mp.videotalk.activity;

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

class LoadMembersCallback implements ResultCallback<List<RosterBean>>
{

    final GroupCallInvitePeopleActivity activity;
    final int page;
    final int seq;

    LoadMembersCallback(GroupCallInvitePeopleActivity activity, int page)
    {
        this.activity = activity;
        this.page = page;
        // getData increments requestSeq just before building this object, so seq identifies this
        // callback's own request.
        this.seq = activity.requestSeq;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onSuccess(List<RosterBean> successData)
    {
        // A newer request was sent after this one, so this stale reply is ignored.
        if (seq != activity.requestSeq)
        {
            return;
        }
        if (successData != null && successData.size() > 0)
        {
            activity.mCurrentPage = page;
            activity.mPageCount = successData.size();
            // Each member's modify time is saved under their user ID, in preferences scoped to the
            // company ID.
            SharedPreferencesHelper preferencesHelper = PublicTool.getSharedPreferences(activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
            for (RosterBean rosterBean : successData)
            {
                // Re-checks rows that are already selected, so checkmarks survive reloads.
                if (activity.addMemberIds.contains(rosterBean.getUserID()))
                {
                    rosterBean.setChecked(true);
                }
                preferencesHelper.putStringValue(rosterBean.getUserID(),
                        rosterBean.getModifyTime());
            }
            activity.datas.addAll(successData);

            if (activity.mAdapter != null)
            {
                if (activity.mCurrentPage == 1)
                {
                    if (activity.mSwipeRefreshLayout.isRefreshing())
                    {
                        activity.mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (activity.mCurrentPage != 1)
                {
                    activity.mAdapter.loadMoreComplete();
                }
                // A short page marks the end of the list. For example, 13 rows end loading;
                // exactly 20 rows keep load-more on, and if the next page then comes back empty,
                // the else branch below calls loadMoreEnd.
                if (successData == null ||
                        successData.size() < 20)
                {
                    activity.mAdapter.loadMoreEnd();
                    activity.mAdapter.setEnableLoadMore(false);
                }
                else
                {
                    activity.mAdapter.setEnableLoadMore(true);
                }
            }

        }
        else
        {
            // An empty first page hides the list and shows the empty view.
            if (page == 1)
            {
                activity.mSwipeRefreshLayout.setVisibility(View.GONE);
                activity.showEmptyView();
            }
            else if (activity.mAdapter != null)
            {
                activity.mAdapter.loadMoreEnd();
            }
        }
        // The spinner is stopped on every success path.
        activity.mSwipeRefreshLayout.setRefreshing(false);

        activity.freshData();
    }

    @Override
    public void onError(Exception error)
    {
        if (seq != activity.requestSeq)
        {
            return;
        }
        // Error views replace the list only when nothing is shown yet. Otherwise the rows already
        // on screen stay.
        if (activity.mAdapter == null || activity.datas.size() < 1)
        {
            activity.mSwipeRefreshLayout.setVisibility(View.GONE);
            if (error instanceof ApiException)
            {
                ApiException apiException = (ApiException) error;
                // The no-connection code gets the data-error view; other API errors show the
                // server's message.
                if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode())
                {
                    activity.showDataErrorView(v -> activity.getData(
                            activity.mCurrentPage, ""));
                }
                else
                {
                    activity.showNetErrorView(v -> activity.getData(
                            activity.mCurrentPage, ""),
                            apiException.getMessage());
                }
            }
            else
            {
                activity.showNetErrorView(v -> activity.getData(
                        activity.mCurrentPage, ""),
                        "出错啦!");
            }
        }
        if (activity.mSwipeRefreshLayout.isRefreshing())
        {
            activity.mSwipeRefreshLayout.setRefreshing(false);
        }
        AppDialogUtil.getInstance(activity.mContext).cancelProgressDialog();
        if (page != 1)
        {
            // A failed later page is marked on the adapter so the user can retry load-more.
            activity.mAdapter.loadMoreFail();
        }
        activity.mCurrentPage = 1;
    }
}
