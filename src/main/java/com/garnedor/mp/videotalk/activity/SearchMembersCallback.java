/*
 * Receives keyword search results for GroupCallInvitePeopleActivity.searchData and appends them to
 * the activity's rows, which the text watcher cleared beforehand. It re-checks people who are
 * already selected, saves each member's modify time in shared preferences, and sets the page
 * counters to a single page. Empty results show the empty view. Errors show an error view, whose
 * retry repeats the same keyword, only when no rows are on screen.
 */
package com.garnedor.mp.videotalk.activity;

import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.comm.UICoreConst;

import java.util.List;

class SearchMembersCallback implements ResultCallback<List<RosterBean>>
{
    final GroupCallInvitePeopleActivity activity;

    final String keyword;

    SearchMembersCallback(GroupCallInvitePeopleActivity activity, String keyword)
    {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onSuccess(List<RosterBean> successData)
    {
        if (successData != null && successData.size() >= 1)
        {
            // Search results are treated as page 1; mPageCount holds the result size.
            activity.mPageCount = successData.size();
            activity.mCurrentPage = 1;
            SharedPreferencesHelper preferencesHelper = PublicTool.getSharedPreferences(activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
            for (RosterBean rosterBean : successData)
            {
                preferencesHelper.putStringValue(rosterBean.getUserID(),
                        rosterBean.getModifyTime());
                // People already picked stay checked in the results.
                if (activity.addMemberIds.contains(rosterBean.getUserID()))
                    rosterBean.setChecked(true);
            }
            activity.datas.addAll(successData);
            activity.freshData();
        }
        else
        {
            // Rows were cleared before the search, so the empty view is shown over a blank list.
            activity.showEmptyView();
        }
    }

    @Override
    public void onError(Exception e)
    {
        // An error view is shown only when no rows are visible. Every retry runs the same keyword
        // search again.
        if (activity.mAdapter == null || activity.datas.size() < 1)
        {
            if (e instanceof ApiException)
            {
                ApiException apiException = (ApiException) e;
                if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode())
                {
                    activity.showDataErrorView(v -> activity.searchData(keyword));
                }
                else
                {
                    activity.showNetErrorView(v -> activity.searchData(keyword),
                            apiException.getMessage());
                }
            }
            else
            {
                activity.showNetErrorView(v -> activity.searchData(keyword),
                        "出错啦!");
            }
        }
    }
}
