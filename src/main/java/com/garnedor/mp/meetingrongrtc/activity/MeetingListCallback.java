/*
 * Handles the result of one paged meeting-list request for MeetingListViewActivity, and reads and
 * writes that activity's list, pull-to-refresh layout, notice view and pageNum directly. onStart
 * hides the notice view and may show a progress dialog. onSuccess either replaces the list (when
 * pageNum is 0) or appends to it, decides whether load-more stays on, and then advances pageNum.
 * onError leaves pageNum as it was or sets it back to 0, and offers a retry that reloads page 1.
 * pageNum moves forward only on success, so a failed load-more asks for the same page again next
 * time.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议列表分页加载的回调
 */
class MeetingListCallback implements ResultCallback<PageDTO<MeetingBean>> {
    /**
     * Chooses whether onStart shows the progress dialog. The initial load and the retries pass
     * true, and the pull gestures pass false.
     */
    final boolean showProgress;

    MeetingListCallback(MeetingListViewActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    final MeetingListViewActivity activity;

    @Override
    public void onStart() {
        activity.httpNoticeView.hide();
        if (showProgress) {
            AppDialogUtil.getInstance(activity).showProgressDialog("加载中");
        }
    }

    @Override
    public void onSuccess(PageDTO<MeetingBean> data) {
        activity.httpNoticeView.hide();
        activity.pullToRefreshLayout.loadmoreSuccess();
        // A null page, or a page count below 1, goes to the empty branch below.
        if (data != null && data.getPageCount() >= 1) {
            List<MeetingBean> meetingBeans = data.getList();
            if (meetingBeans != null) {
                int size = meetingBeans.size();
                // A pageNum of 0 means this is the first page of a refresh, so the list is
                // replaced and scrolled to the top instead of appended to.
                if (activity.pageNum == 0) {
                    activity.onMeetingAdapter.setMeetingBeans(meetingBeans);
                    activity.lvOnMeeting.setSelection(0);
                    activity.pullToRefreshLayout.stopRefresh();
                } else if (size > 0) {
                    activity.onMeetingAdapter.addData(meetingBeans);
                }
                int pageCount = data.getPageCount();
                int pageSize = data.getPageSize();
                // Example: pageNum 1, pageSize 10 and pageCount 25 give 10 < 25, so load-more
                // stays on. With pageNum 3 the product is 30, and load-more is turned off.
                if (data.getPageNum() * pageSize < pageCount) {
                    activity.pullToRefreshLayout.setLoadmoreable(true);
                } else {
                    activity.pullToRefreshLayout.setLoadmoreable(false);
                }
            } else {
                activity.httpNoticeView.showEmptyView();
                activity.pullToRefreshLayout.setLoadmoreable(false);
            }
        } else {
            if (activity.pageNum == 0) {
                activity.onMeetingAdapter.setMeetingBeans(new ArrayList<>());
                activity.pullToRefreshLayout.stopRefresh();
            }
            activity.httpNoticeView.showEmptyView();
            activity.pullToRefreshLayout.setLoadmoreable(false);
        }
        AppDialogUtil.getInstance(activity).cancelProgressDialogImmediately();
        // Advanced even when the page came back empty, so the next load-more asks for pageNum + 1.
        ++activity.pageNum;
    }

    @Override
    public void onError(Exception e) {
        AppDialogUtil.getInstance(activity).cancelProgressDialogImmediately();
        // With an empty list the raw message is toasted here. A non-empty list gets its toast
        // further down instead, with a fallback text.
        if (activity.onMeetingAdapter.getCount() < 1) {
            ToastUtil.showShortToast(activity, e.getMessage());
        }
        if (activity.pageNum == 0) {
            activity.pullToRefreshLayout.setLoadmoreable(false);
            activity.pullToRefreshLayout.refreshFailed();
        } else {
            activity.pullToRefreshLayout.loadmoreFailed();
        }
        if (activity.onMeetingAdapter != null && activity.onMeetingAdapter.getCount() >= 1) {
            ToastUtil.showShortToast(activity, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                // This retry sets pageNum to 0 only when it is tapped, then reloads page 1 with
                // the progress dialog.
                activity.httpNoticeView.showNetErrorView(v -> {
                    activity.pageNum = 0;
                    activity.getMeetingList(activity.pageNum + 1 + "", true);
                }, "网络错误");
            } else {
                // Reset before the error view is shown, so any later load-more or retry starts
                // again from page 1.
                activity.pageNum = 0;
                activity.httpNoticeView.showLoadError(v -> {
                    activity.getMeetingList(activity.pageNum + 1 + "", true);
                });
            }
        } else {
            activity.pageNum = 0;
            activity.httpNoticeView.showLoadError(v -> {
                activity.getMeetingList(activity.pageNum + 1 + "", true);
            });
        }
        AppDialogUtil.getInstance(activity).cancelProgressDialog();
    }
}
