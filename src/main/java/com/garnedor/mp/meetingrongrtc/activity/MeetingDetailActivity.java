/*
 * Shows one meeting's details and lets the user join it, using the ID from the launching intent's
 * "bid" extra. getExras reads the ID, then initDataView binds the views, wires the member grid and
 * the join button, and finally calls getMeetingDetail. That request stores its result in
 * meetingBean and renders it through initMeetingDate. While meetingBean is null, the grid's "more"
 * tile shows an error toast and joining reports the meeting as missing. Joining takes two steps:
 * MeetingRTCClient.joinMeeting is asked first, and only a true answer leads to
 * MeetingUtil.joinMeetingRoom, with settings taken from meetingBean.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.meetingrongrtc.adapter.MeetingUserAdapter;
import com.garnedor.mp.meetingrongrtc.customView.MyGridView;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/meeting/meetingDetailActivity")
public class MeetingDetailActivity extends MeetingBaseActivity {
    private TextView joinMeeting;
    private TextView tvMeetingUserNum;//成员数量
    private TextView tvMeetingTime, tvMeetingName, tvMeetingHolder;
    private MyGridView gvUninMeetingUser;
    private MeetingUserAdapter uninUserAdapter;
    /**
     * Set from the "bid" extra in getExras and null when the extra is absent; it is passed
     * unchanged to both the detail request and the join request.
     */
    private String meetingID;
    /**
     * Latest detail result, overwritten by every successful detail callback, even a null one; read
     * by the grid click handler and by the join handler.
     */
    MeetingBean meetingBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("会议详情");

    }
    @Override
    protected int setupDataView() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        if (null != intent) {
            meetingID = intent.getStringExtra("bid");
        }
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
    protected void initDataView() {

        tvMeetingName = findViewById(R.id.tv_meeting_name);
        tvMeetingHolder = findViewById(R.id.tv_meeting_holder);
        tvMeetingTime = findViewById(R.id.tv_meeting_time);
        tvMeetingUserNum = findViewById(R.id.tv_meeting_num);
        joinMeeting = findViewById(R.id.tv_join_meeting);
        gvUninMeetingUser = findViewById(R.id.mgv_meetinguser_unin);


        uninUserAdapter =new MeetingUserAdapter(this);
        gvUninMeetingUser.setAdapter(uninUserAdapter);
        // Grid items are MeetingUserBean. The synthetic entry whose user ID is "increase" (added
        // by initMeetingDate for more than 15 members) opens the full member list, and any other
        // entry opens that user's contact page through ARouter with the ID and name.
        gvUninMeetingUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object temp = uninUserAdapter.getItem(position);
                if(null != temp && temp instanceof MeetingUserBean){
                    MeetingUserBean bean = (MeetingUserBean)temp;
                    if("increase".equals(bean.getUserID())){
                        if(null != meetingBean){
                            Intent intent = new Intent(MeetingDetailActivity.this,MeetingUserActivity.class);
                            // Passes the whole member list from meetingBean, not only the tiles
                            // shown; the cast to Serializable throws ClassCastException if the
                            // list's runtime type isn't serializable.
                            intent.putExtra("bean",(Serializable) meetingBean.getMeetingUserDOList());
                            startActivity(intent);
                        }else{
                            ToastUtil.showShortToast(MeetingDetailActivity.this, "数据出错");
                        }
                    }else{
                        ARouter.getInstance().build("/contact/contactInfoactivity").withString("userID", bean.getUserID()).withString("title",bean.getUserName()).navigation();
                    }
                }
            }
        });
        joinMeeting.setOnClickListener(v -> {
            // A tap is dropped when isFastDoubleClick returns true, so no second join request is
            // sent for it.
            if(isFastDoubleClick()){
                return;
            }
            MeetingRTCClient.getInstance().joinMeeting(meetingID, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    AppDialogUtil.getInstance(MeetingDetailActivity.this).showProgressDialog("加入会议中");
                }

                @Override
                public void onSuccess(Boolean data) {
                    // False means the join was refused. True still needs the detail to have
                    // loaded, because every room setting below is read from meetingBean.
                    if(data){
                        if(meetingBean==null){
                            MeetingDetailActivity.this.cancelProgressDialog();
                            MeetingDetailActivity.this.toastShort("加入会议失败，该会议不存在或已结束");
                            return;
                        }

                        // Audio is enabled for every type except 0, a null type included:
                        // Integer.valueOf(0).equals(null) is false, so null gives true.
                        boolean isMeetingAudioEnabled = !Integer.valueOf(0).equals(meetingBean.getType());
                        //1开启静音，0是不开启静音
                        boolean muteAudio = 1 == meetingBean.getMute();
                        // Both flags come from the one mute field, so mute 1 gives muteAudio =
                        // muteVideo = true and mute 0 gives both false.
                        boolean muteVideo = 1 == meetingBean.getMute();
                        // This callback closes the progress dialog on either outcome and toasts
                        // the error message on failure.
                        MeetingUtil.getInstance().joinMeetingRoom(MeetingDetailActivity.this,meetingBean, isMeetingAudioEnabled,muteAudio,muteVideo,null,null,-1, new HttpCallback<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String data) {
                                AppDialogUtil.getInstance(MeetingDetailActivity.this).cancelProgressDialogImmediately();
                            }

                            @Override
                            public void onError(Exception e) {
                                AppDialogUtil.getInstance(MeetingDetailActivity.this).cancelProgressDialogImmediately();
                                MeetingDetailActivity.this.toastShort(e.getMessage());
                            }
                        });
                    }else{
                        ToastUtil.showShortToast(MeetingDetailActivity.this, "加入会议失败");
                    }
                    // Reached for both true and false answers; the null-meetingBean branch closes
                    // the dialog itself before it returns.
                    MeetingDetailActivity.this.cancelProgressDialog();
                }

                @Override
                public void onError(Exception e) {
                    AppDialogUtil.getInstance(MeetingDetailActivity.this).cancelProgressDialogImmediately();
                    ToastUtil.showShortToast(MeetingDetailActivity.this, e.getMessage());
                }
            });
        });
        getMeetingDetail();
    }


    private void getMeetingDetail(){
        MeetingRTCClient.getInstance().getMeetingDetail(meetingID, new ResultCallback<MeetingBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(MeetingDetailActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(MeetingBean data) {
                // Assigned before the null check, so a null result clears an earlier detail while
                // leaving the views as they were.
                meetingBean = data ;
                AppDialogUtil.getInstance(MeetingDetailActivity.this).cancelProgressDialogImmediately();
                if(null != data){
                    initMeetingDate(data);
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(MeetingDetailActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(MeetingDetailActivity.this, e.getMessage());
            }
        });
    }
    private void initMeetingDate(MeetingBean data){
        // Status 1 shows the join button and any other non-null status hides it; a null status
        // leaves the button as the layout defines it.
        Integer isStarted = data.getDataStatus();
        if (null != isStarted) {
            if (isStarted == 1) {
                joinMeeting.setVisibility(View.VISIBLE);
            } else {
                joinMeeting.setVisibility(View.GONE);
            }
        }
        tvMeetingName.setText(data.getMeetingName());
        tvMeetingHolder.setText(data.getOriginatorName());
        tvMeetingTime.setText(data.getStartTime());

        List<MeetingUserBean> userList = data.getMeetingUserDOList();
        if (null != userList && userList.size() >= 1) {
            int size = userList.size();
            tvMeetingUserNum.setText(size + "");
            // Above 15 members the grid shows 15 tiles: the first 14 members (subList(0, 14)
            // covers indices 0 to 13) plus an "increase" placeholder. For example, 20 members
            // gives tiles for members 0 to 13 plus the placeholder, while the count text still
            // reads 20. Exactly 15 members are shown in full.
            if(size>15){
                List<MeetingUserBean> show = new ArrayList<>();
                List<MeetingUserBean> temp = userList.subList(0, 14);
                if(null != temp){
                    // Copied into a new list so that adding the placeholder doesn't write through
                    // the subList view into the member list held by meetingBean.
                    show.addAll(temp);
                }

                MeetingUserBean temps = new MeetingUserBean();
                temps.setUserID("increase");
                show.add(temps);
                userList = show;
            }
            uninUserAdapter.setMeetingUserBeanList(userList);

        } else {
            // A null or empty member list hides the grid and shows a count of 0.
            gvUninMeetingUser.setVisibility(View.GONE);
            tvMeetingUserNum.setText("0");
        }
    }

}
