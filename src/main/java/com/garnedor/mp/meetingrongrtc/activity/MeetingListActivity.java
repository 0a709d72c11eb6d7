/*
 * Lists meetings page by page in a pull-to-refresh RecyclerView and opens a meeting's detail
 * screen on tap; three shortcut rows open the video-meeting, audio-meeting and join screens.
 * refresh resets pageNum to 0 and asks for page 1, while load-more and the error-view retries ask
 * for pageNum + 1; all of them go through getMeetingList. Its onSuccess ignores any response whose
 * page string isn't pageNum + 1. It replaces the data for the first page, appends for later pages,
 * and then advances pageNum. onError chooses an inline error view, a full-screen error view or a
 * toast, depending on whether any meetings are already listed.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.meetingrongrtc.adapter.MeetingListAdapter;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends MeetingBaseActivity {
    /**
     * Sent as the page-size string with each request. Whether more pages remain is decided from
     * the page size in the response, not from this field.
     */
    public int PAGE_SIZE = 20;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvMeetingList;
    MeetingListAdapter meetingListAdapter;
    HttpNoticeView httpNoticeView;
    /**
     * Number of pages loaded so far, counted from 0. Requests always ask for pageNum + 1, so
     * server page numbers start at 1. It advances after every successful response to the page it
     * asked for, even an empty one.
     */
    int pageNum = 0;
    private LinearLayout llStartVideoMeeting;
    private LinearLayout llStartAudioMeeting;
    private LinearLayout llJoinMeeting;
    @Override
    protected void getExras() {

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("会议");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_meeting_list;
    }

    @Override
    protected void initDataView() {
        swipeRefreshLayout = findViewById(R.id.srl_pull_refresh);
        rvMeetingList = findViewById(R.id.rv_meeting);
        llStartVideoMeeting = findViewById(R.id.ll_meeting_video);
        llStartAudioMeeting = findViewById(R.id.ll_meeting_audio);
        llJoinMeeting = findViewById(R.id.ll_meeting_join);
        httpNoticeView = findViewById(R.id.hnv_notice);
        // initAdapter must run first, because initListener and refresh both use meetingListAdapter
        // straight away.
        initAdapter(new ArrayList<>());
        initListener();
        // The first load shows the progress dialog. Pull-to-refresh passes false because the swipe
        // layout already shows its own spinner.
        refresh(true);
        llStartVideoMeeting.setOnClickListener(V -> {//快捷发起会议
            startActivity(new Intent(MeetingListActivity.this, VideoMeetingInvitationActivity.class));
        });

        llStartAudioMeeting.setOnClickListener(V -> {//快捷发起会议
            startActivity(new Intent(MeetingListActivity.this, AudioMeetingInvitationActivity.class));
        });

        llJoinMeeting.setOnClickListener(V -> {//加入会议
            startActivity(new Intent(MeetingListActivity.this, JoinMeetingActivity.class));
        });

        // Tapping the empty view reloads from the first page.
        httpNoticeView.getEmptyDataView().setOnClickListener(v -> refresh(true));


    }


    private void initListener() {
        // Tints the refresh spinner with the resource that the theme attribute mp_ui_theme
        // resolves to; resolveAttribute with resolveRefs true fills resourceId.
        TypedValue typedValue = new TypedValue();
        this.getTheme()
                .resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
        swipeRefreshLayout.setColorSchemeColors(this.getApplicationContext().getResources().getColor(typedValue.resourceId));
        swipeRefreshLayout.setOnRefreshListener(() -> refresh(false));


        // Load-more asks for the page after the last one applied, which is the same string the
        // stale-response check in onSuccess expects.
        meetingListAdapter.setOnLoadMoreListener(() -> getMeetingList((pageNum + 1) + "", false), rvMeetingList);
    }

    private void refresh(boolean isShowDialog) {
        pageNum = 0;
        // Load-more is switched off while page 1 reloads, so a scroll can't request a later page
        // mid-refresh; only the first-page handling in getMeetingList switches it back on.
        meetingListAdapter.setEnableLoadMore(false);
        getMeetingList((pageNum + 1) + "", isShowDialog);
    }


    private void initAdapter(List<MeetingBean> cacheList) {

        meetingListAdapter = new MeetingListAdapter(cacheList);
        meetingListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With false, the alpha-in animation plays each time an item is bound, not only the first
        // time it appears.
        meetingListAdapter.isFirstOnly(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SDKInit.getContext());
        rvMeetingList.setLayoutManager(layoutManager);
        meetingListAdapter.bindToRecyclerView(rvMeetingList);
        meetingListAdapter.disableLoadMoreIfNotFullPage();

        meetingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap within CLICK_TIME of the last accepted tap is ignored, so one tap
                // burst opens the detail screen once.
                if (isFastClick()) {
                    return;
                }
                MeetingBean bean = meetingListAdapter.getData().get(position);
                Intent intent = new Intent(MeetingListActivity.this, MeetingDetailActivity.class);
                // Only the meeting ID travels, as "bid"; MeetingDetailActivity fetches everything
                // else itself.
                intent.putExtra("bid", bean.getMeetingID());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests one page of meetings. The parameter pageNum is the requested server page as a
     * string and shadows the field, so the callbacks read the field as
     * MeetingListActivity.this.pageNum. showDialog only controls the progress dialog opened in
     * onStart.
     */
    final void getMeetingList(String pageNum, boolean showDialog) {
        MeetingRTCClient.getInstance().getMeetingList((PAGE_SIZE + "")
                , pageNum,new ResultCallback<PageDTO<MeetingBean>>() {
                    @Override
                    public void onStart() {
                        // Clears any empty or error notice left over from the previous attempt
                        // before the new one starts.
                        httpNoticeView.hide();
                        if (showDialog)
                            AppDialogUtil.getInstance(MeetingListActivity.this).showProgressDialog("加载中");

                    }

                    @Override
                    public void onSuccess(PageDTO<MeetingBean> data) {
                        // A response for any page other than the next one was requested before a refresh.
                        if (!pageNum.equals((MeetingListActivity.this.pageNum + 1) + "")) {
                            return;
                        }
                        MeetingListActivity .this.httpNoticeView.hide();
                        // A null response or a page count below 1 shows the empty view, and
                        // pageNum still advances further down.
                        if (data != null && data.getPageCount() >= 1) {
                            List<MeetingBean> list = data.getList();
                            if (list != null) {
                                int size = list.size();
                                // First page: scroll to the top and replace the adapter data, so a
                                // refresh discards every page loaded before it.
                                if (MeetingListActivity.this.pageNum == 0) {
                                    MeetingListActivity.this.rvMeetingList.scrollToPosition(0);
                                    MeetingListActivity.this.meetingListAdapter.setEnableLoadMore(true);
                                    MeetingListActivity.this.swipeRefreshLayout.setRefreshing(false);
                                    MeetingListActivity.this.meetingListAdapter.setNewData(list);
                                } else {
                                    // Later pages are appended; an empty page adds nothing but
                                    // still goes through the more-pages check below.
                                    if (size > 0) {
                                        MeetingListActivity.this.meetingListAdapter.addData(list);
                                    }

                                }
                                int total = data.getPageCount();
                                int pageSize = data.getPageSize();
                                int pageIndex = data.getPageNum();
                                // More pages remain while pageSize × pageNum from the response is
                                // below getPageCount(). For example, with pageSize 20 and a count
                                // of 55, page 2 gives 40 < 55 and load-more stays on, while page 3
                                // gives 60 ≥ 55 and ends it.
                                if ((pageSize * pageIndex) < total) {
                                    MeetingListActivity.this.meetingListAdapter.setEnableLoadMore(true);
                                    MeetingListActivity.this.meetingListAdapter.loadMoreComplete();
                                } else {
                                    MeetingListActivity.this.meetingListAdapter.setEnableLoadMore(false);
                                    // The argument is true only when the list ended on page 1;
                                    // BaseQuickAdapter then hides the end-of-list footer instead
                                    // of showing it.
                                    MeetingListActivity.this.meetingListAdapter.loadMoreEnd(pageIndex == 1);
                                }
                            } else {
                                MeetingListActivity.this.httpNoticeView.showEmptyView();
                            }
                        } else {
                            MeetingListActivity.this.httpNoticeView.showEmptyView();
                        }
                        AppDialogUtil.getInstance(MeetingListActivity.this).cancelProgressDialogImmediately();
                        MeetingListActivity.this.swipeRefreshLayout.setRefreshing(false);
                        MeetingListActivity.this.pageNum++;

                    }

                    @Override
                    public void onError(Exception e) {
                        // The raw message is toasted here only when nothing is listed; with
                        // meetings on screen, the branch further down toasts instead.
                        AppDialogUtil.getInstance(MeetingListActivity.this).cancelProgressDialogImmediately();
                        if (MeetingListActivity.this.meetingListAdapter.getData().size() < 1) {
                            ToastUtil.showShortToast(MeetingListActivity.this, e.getMessage());
                        }
                        // An ApiException with the NET_NO_CONNECT_ERROR code gets the
                        // network-error notice, and any other failure gets the load-error notice.
                        // Each retry asks again for pageNum + 1 with the dialog shown.
                        if (e instanceof ApiException) {
                            if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                                MeetingListActivity.this.httpNoticeView.showNetErrorView(v -> {
                                    MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                }, "网络错误");
                            } else {
                                MeetingListActivity.this.httpNoticeView.showLoadError(v -> {
                                    MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                });
                            }
                        } else {
                            MeetingListActivity.this.httpNoticeView.showLoadError(v -> {
                                MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                            });
                        }
                        // pageNum 0 means the first page failed, so load-more is re-enabled and
                        // the swipe spinner stops. For a later page, the load-more footer is
                        // marked failed so the user can retry it.
                        if (0 == MeetingListActivity.this.pageNum) {
                            MeetingListActivity.this.meetingListAdapter.setEnableLoadMore(true);
                            MeetingListActivity.this.swipeRefreshLayout.setRefreshing(false);
                        } else {
                            MeetingListActivity.this.meetingListAdapter.loadMoreFail();
                        }

                        // 没有旧数据时：网络错误显示网络异常view，其他错误显示数据异常view
                        if (null == MeetingListActivity.this.meetingListAdapter || null == MeetingListActivity.this.meetingListAdapter.getData()
                                || MeetingListActivity.this.meetingListAdapter.getData().size() < 1) {
                            // With nothing listed, the full-screen error view's retry restarts
                            // from page 1. For the no-connection case pageNum is reset inside the
                            // retry handler, and for other errors it is reset right away.
                            if (e instanceof ApiException) {
                                if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                                    MeetingListActivity.this.showNetErrorView(v -> {
                                        MeetingListActivity.this.pageNum = 0;
                                        MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                    }, "网络错误");
                                } else {
                                    MeetingListActivity.this.pageNum = 0;
                                    MeetingListActivity.this.showDataErrorView(v -> {
                                        MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                    });
                                }
                            } else {
                                MeetingListActivity.this.pageNum = 0;
                                MeetingListActivity.this.showDataErrorView(v -> {
                                    MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                });
                            }
                        } else { // 已有数据时只提示错误信息
                            if (null != MeetingListActivity.this.meetingListAdapter.getData() && MeetingListActivity.this.meetingListAdapter.getData().size() > 0) {
                                // A null or empty error message is replaced with the network-error
                                // text.
                                ToastUtil.showShortToast(MeetingListActivity.this, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                            } else {
                                MeetingListActivity.this.showNetErrorView(v -> {
                                    MeetingListActivity.this.pageNum = 0;
                                    MeetingListActivity.this.getMeetingList((MeetingListActivity.this.pageNum + 1) + "", true);
                                }, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                            }
                        }
                        AppDialogUtil.getInstance(MeetingListActivity.this).cancelProgressDialog();
                    }
                });
    }

    private long lastClickTime = 0; // 上次点击时间
    private final int CLICK_TIME = 1000; // 连续点击判断的间隔时间

    /**
     * Returns true when less than CLICK_TIME ms have passed since the last accepted click, and
     * only accepted clicks move lastClickTime. For example, taps at 0, 600 and 1100 ms are
     * accepted, rejected and accepted, since 1100 − 0 ≥ 1000. While lastClickTime is still 0 the
     * elapsed time is the whole clock value, so the first call returns false. Each call also logs
     * the elapsed time.
     */
    public boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        long time = curTime - lastClickTime;
        LogUtil.e("耗时：" + time);
        if (time < CLICK_TIME) {

            return true;
        }
        lastClickTime = curTime;
        return false;
    }


}
