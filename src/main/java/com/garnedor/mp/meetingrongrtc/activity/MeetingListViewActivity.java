/*
 * Shows the user's meetings in a paged list with pull-to-refresh and load-more, plus buttons to
 * start a video or audio meeting or to join one. Each load goes through getMeetingList, which asks
 * MeetingRTCClient for one page of PAGE_SIZE items and hands the result to a new
 * MeetingListCallback. That callback updates this activity's package-visible views, adapter and
 * pageNum. pageNum counts the pages already loaded, so each request sends pageNum + 1 as a 1-based
 * page number, and refresh sets it back to 0 first.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garnedor.mp.meetingrongrtc.adapter.OnMeetingAdapter;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MeetingListViewActivity extends MeetingBaseActivity {
    NoScrollListView lvOnMeeting;
    PullToRefreshLayout pullToRefreshLayout;
    HttpNoticeView httpNoticeView;
    private LinearLayout llStartVideoMeeting, llStartAudioMeeting, llJoinMeeting;
    /**
     * Sent as the page size of each request, as a decimal string.
     */
    public int PAGE_SIZE = 10;
    /**
     * Number of pages loaded so far. It is written by refresh and by MeetingListCallback, and read
     * to build the next page number.
     */
    int pageNum = 0;
    OnMeetingAdapter onMeetingAdapter;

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
        return R.layout.activity_meeting_list_view;
    }

    @Override
    protected void initDataView() {
        lvOnMeeting = findViewById(R.id.lv_meeting);
        pullToRefreshLayout = findViewById(R.id.ptfl_refresh);
        llStartVideoMeeting = findViewById(R.id.ll_meeting_video);
        llStartAudioMeeting = findViewById(R.id.ll_meeting_audio);
        llJoinMeeting = findViewById(R.id.ll_meeting_join);
        httpNoticeView = findViewById(R.id.hnv_notice);
        initAdapter(new ArrayList<>());
        initListener();
        // Initial load of page 1 with the progress dialog, run once the adapter and the pull
        // listener are in place.
        refresh(true);
        llStartVideoMeeting.setOnClickListener(v -> {
            startActivity(new Intent(MeetingListViewActivity.this, VideoMeetingInvitationActivity.class));
        });
        llStartAudioMeeting.setOnClickListener(v -> {
            startActivity(new Intent(MeetingListViewActivity.this, AudioMeetingInvitationActivity.class));
        });
        llJoinMeeting.setOnClickListener(v -> {
            startActivity(new Intent(MeetingListViewActivity.this, JoinMeetingActivity.class));
        });
        httpNoticeView.getEmptyDataView().setOnClickListener(v -> {
            // Tapping the empty view starts over from page 1, with the progress dialog shown.
            refresh(true);
        });
    }

    private void initListener() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
        pullToRefreshLayout.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullToRefresh) {
                // A pull-down reloads from page 1 without the progress dialog.
                refresh(false);
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullToRefresh) {
                // A pull-up asks for the page after the last one loaded, for example page 3 when
                // pageNum is 2.
                getMeetingList(pageNum + 1 + "", false);
            }
        });
    }

    private void refresh(boolean showProgress) {
        pageNum = 0;
        // Load-more is turned off while page 1 is pending, and the callback sets it again once the
        // result arrives.
        pullToRefreshLayout.setLoadmoreable(false);
        getMeetingList(pageNum + 1 + "", showProgress);
    }


    private void initAdapter(List<MeetingBean> meetingBeans) {
        onMeetingAdapter = new OnMeetingAdapter(MeetingListViewActivity.this);
        lvOnMeeting.setAdapter(onMeetingAdapter);
        lvOnMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come within a second of the last accepted tap are dropped, so a quick
                // burst opens the detail screen only once.
                if (isFastClick()) {
                    return;
                }
                Object item = onMeetingAdapter.getItem(position);
                if (item != null && item instanceof MeetingBean) {
                    MeetingBean bean = (MeetingBean) item;
                    Intent in = new Intent(MeetingListViewActivity.this, MeetingDetailActivity.class);
                    // The detail screen gets the meeting's ID under the extra key bid.
                    in.putExtra("bid", bean.getMeetingID());
                    startActivity(in);
                }
            }
        });
    }

    final void getMeetingList(String page, boolean showProgress) {
        // Each request gets its own callback, which carries that request's showProgress choice.
        MeetingRTCClient.getInstance().getMeetingList(PAGE_SIZE + "", page, new MeetingListCallback(this, showProgress));

    }


    /**
     * Time of the last accepted click in milliseconds. It is 0 until the first click.
     */
    private long lastClickTime = 0L;

    private final int CLICK_TIME = 1000;

    /**
     * 防止短时间内重复点击
     */
    public boolean isFastClick() {
        // Returns true when fewer than CLICK_TIME ms have passed since the last accepted click.
        // lastClickTime moves only when a click is accepted, so fast taps don't stretch the
        // window. For example, after a click at 5000, a tap at 5600 (600 ms) is dropped. A tap at
        // 6100 (1100 ms) is accepted and becomes the new reference. Since lastClickTime starts at
        // 0, the first click is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        LogUtil.e("耗时：" + timeD);
        if (timeD < CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
