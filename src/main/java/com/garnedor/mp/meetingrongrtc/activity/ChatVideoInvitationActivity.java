/*
 * Shows an incoming video meeting invitation with the inviter's name, avatar and meeting title,
 * and rings until the screen closes. The meeting and inviter details come from the launching
 * intent. Answering runs three asynchronous steps in order: join the meeting on the server, fetch
 * its details, then enter the room through MeetingUtil. Only success in that last step marks the
 * user as in a call and closes the screen. Refusing or pressing back marks no call instead, and
 * because the ring is stopped in finish, every path that closes through finish silences it.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.sdk.meetingrtccore.constant.MeetingConst;
import com.garnedor.mp.sdk.meetingrtccore.util.MeetingStatusUtil;
import com.garnedor.mp.sdk.meetingrtccore.util.RingAudioManager;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

/**
 * desc  : 视频聊天的邀请界面
 */
@Route(path = "/meeting/video_meeting_invitation_activity")
public class ChatVideoInvitationActivity extends MeetingBaseActivity {


    private AvatarImageView ivInviterHead;
    private TextView tvName;
    private TextView tvDetail;
    private ImageView ivRefuse;
    private ImageView ivAnswer;

    /**
     * 会议ID
     */
    String meetingID;
    /**
     * 会议名称
     */
    private String meetingName;
    /**
     * 邀请者ID
     */
    private String meetingInviterID;
    /**
     * 邀请者昵称
     */
    private String meetingInviterName;
    /**
     * 呼叫方式
     */
    int chatMode;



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
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        //播放邀请提示音
        RingAudioManager.startRing(true);
    }



    @Override
    protected int setupDataView() {
        return R.layout.mp_rong_activity_chat_video_invitation;
    }


    @Override
    protected void getExras() {
        // Missing string extras arrive as null, which initView handles through its isEmpty checks;
        // a missing chat mode defaults to 0.
        meetingID = getIntent().getStringExtra("meeting_id");
        meetingName = getIntent().getStringExtra("meeting_name");
        meetingInviterID = getIntent().getStringExtra("meeting_inviter_id");
        meetingInviterName = getIntent().getStringExtra("meeting_inviter_name");
        chatMode = getIntent().getIntExtra("meeting_chat_mode", 0);
    }



    @Override
    protected void initDataView() {
        // initView reads the fields filled by getExras, so it needs those extras to have been read
        // first.
        initView();
        initListener();
    }


    @Override
    protected void initImmersionBar(){
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color11)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        // 接听
        ivAnswer.setOnClickListener(v -> {
            // The ring stops before the join request is sent, so it stays silent even if a later
            // step fails and the invitation remains open.
            RingAudioManager.stopRing();
            MeetingRTCClient.getInstance().joinMeeting(meetingID, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).showProgressDialog("加入中");
                }

                @Override
                public void onSuccess(Boolean data) {
                    // The "joining" dialog is closed here before getMeetingDetail opens its own
                    // "loading" dialog, so the two dialogs never overlap.
                    AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                    if (data) {
                        MeetingRTCClient.getInstance().getMeetingDetail(meetingID, new ResultCallback<MeetingBean>() {

                            @Override
                            public void onStart() {
                                AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).showProgressDialog("加载中");
                            }

                            @Override
                            public void onSuccess(MeetingBean data) {
                                AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                                if (data != null) {
                                    // The current SDK user's uid and name identify who enters the
                                    // room, and chatMode is passed on exactly as it came from the
                                    // intent.
                                    MeetingUtil.getInstance().joinMeetingRoom(ChatVideoInvitationActivity.this, data, false, false, false, SDKInit.getUser().getUid(), SDKInit.getUser().getName(), chatMode, new HttpCallback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // The call status becomes IN_CALL only after the room
                                            // is actually entered; a failure here leaves the
                                            // invitation open so the user can answer again or
                                            // refuse.
                                            MeetingStatusUtil.setCallStatus(MeetingConst.IN_CALL);
                                            AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                                            ChatVideoInvitationActivity.this.finish();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                                            ChatVideoInvitationActivity.this.toastShort(e.getMessage());
                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });
                                } else {
                                    // A null detail only shows a toast and leaves the screen open,
                                    // and the progress dialog has already been closed above.
                                    ChatVideoInvitationActivity.this.toastShort("会议不存在");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                                ToastUtil.showShortToast(ChatVideoInvitationActivity.this, e.getMessage());
                            }
                        });
                    } else {
                        // A false result from joinMeeting means the server did not admit the user;
                        // the screen stays open.
                        ToastUtil.showShortToast(ChatVideoInvitationActivity.this, "加入失败");
                    }
                }

                @Override
                public void onError(Exception e) {
                    AppDialogUtil.getInstance(ChatVideoInvitationActivity.this).cancelProgressDialogImmediately();
                    ToastUtil.showShortToast(ChatVideoInvitationActivity.this, e.getMessage());
                    // Only an ApiException closes the invitation; any other failure just shows its
                    // message and leaves the screen open for another try.
                    if(e != null && e instanceof ApiException){
                        ChatVideoInvitationActivity.this.finish();
                    }
                }
            });
        });

        // 拒绝
        ivRefuse.setOnClickListener(v -> {
            // Refusing resets the call status to NO_CALL before closing, and the ring is then
            // stopped by finish.
            MeetingStatusUtil.setCallStatus(MeetingConst.NO_CALL);
            ChatVideoInvitationActivity.this.finish();
        });

    }

    private void initView(){
        ivInviterHead = findViewById(R.id.iv_chat_video_head);
        tvName = findViewById(R.id.tv_name);
        tvDetail = findViewById(R.id.tv_details);
        ivRefuse = findViewById(R.id.iv_video_refuse);
        ivAnswer = findViewById(R.id.iv_video_answer);


        // When there is no inviter name, the fallback "video meeting" title is shown, and the same
        // text is passed to the avatar loader.
        String name = "视频会议";
        if(!TextUtils.isEmpty(meetingInviterName)){
            name = meetingInviterName;
        }

        tvName.setText(name);
        // For example, with meetingName "Weekly" the detail line reads invites you to join meeting
        // "Weekly"; with no name it uses the generic video meeting wording.
        tvDetail.setText(!TextUtils.isEmpty(meetingName) ? "邀请你加入会议\"" + meetingName +"\"" : "邀请你加入视频会议");

        // Without an inviter ID, no avatar is loaded and the view keeps whatever the layout gives
        // it.
        if (!TextUtils.isEmpty(meetingInviterID)){
            ivInviterHead.loadImage(meetingInviterID,
                    true,
                    null,
                    R.mipmap.uicore_peopicon,
                    name,
                    false);
        }
    }




    @Override
    public void finish() {
        //关闭邀请提示音
        RingAudioManager.stopRing();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is treated like refuse: the call status returns to NO_CALL and the ring stops.
        MeetingStatusUtil.setCallStatus(MeetingConst.NO_CALL);
        RingAudioManager.stopRing();
        super.onBackPressed();
    }
}
