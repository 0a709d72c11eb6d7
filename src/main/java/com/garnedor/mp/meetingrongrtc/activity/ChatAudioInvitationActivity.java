/*
 * Shows an incoming invitation to an audio meeting and rings until the user answers, refuses, or
 * the screen closes. The inviter and meeting details come from intent extras and are shown as a
 * name, a detail line and an avatar. Answering runs a chain: joinMeeting(meetingID), then
 * getMeetingDetail, then MeetingUtil.joinMeetingRoom as the current user. Each step starts only
 * after the previous one succeeds, and the screen closes only when the whole chain succeeds.
 * Refusing or pressing back sets the call status to NO_CALL. The finish override stops the ringing
 * whichever path closes the screen.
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
 * <p>
 *     语音会议来电邀请
 * </p>
 */
@Route(path = "/meeting/audio_meeting_invitation_activity")
public class ChatAudioInvitationActivity extends MeetingBaseActivity {

    // 会议 Id
    String meetingID;
    // 会议名称
    private String meetingName;
    // 发起人 Id
    private String meetingInviterID;
    // 发起人姓名
    private String meetingInviterName;

    /**
     * Read from the meeting_chat_mode extra, default 0, and passed as the mode argument of
     * joinMeetingRoom.
     */
    int chatMode;

    private AvatarImageView ivInviterHead;
    private TextView tvName;
    private TextView tvDetail;
    private ImageView ivRefuse;
    private ImageView ivAnswer;

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        // Ringing starts as soon as the screen is created and is stopped in finish, onBackPressed
        // and the answer handler.
        RingAudioManager.startRing(true);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_rong_activity_chat_audio_invitation;
    }

    @Override
    protected void getExras() {
        meetingID = getIntent().getStringExtra("meeting_id");
        meetingName = getIntent().getStringExtra("meeting_name");
        meetingInviterID = getIntent().getStringExtra("meeting_inviter_id");
        meetingInviterName = getIntent().getStringExtra("meeting_inviter_name");
        chatMode = getIntent().getIntExtra("meeting_chat_mode", 0);
    }

    @Override
    protected void initDataView() {
        initView();
        initListener();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color11)
                .statusBarDarkFont(true)
                .init();
    }

    private void initListener() {
        ivAnswer.setOnClickListener(v -> {
            // The ring is stopped before joining, so it stays silent even if the join fails and
            // the screen stays open.
            RingAudioManager.stopRing();
            MeetingRTCClient.getInstance().joinMeeting(meetingID, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).showProgressDialog("加入中");
                }

                @Override
                public void onSuccess(Boolean data) {
                    AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                    // A false result means the join was refused. The user gets a toast, and the
                    // screen stays open so they can try again or refuse.
                    if (data) {
                        MeetingRTCClient.getInstance().getMeetingDetail(meetingID, new ResultCallback<MeetingBean>() {
                            @Override
                            public void onStart() {
                                AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).showProgressDialog("加载中");
                            }

                            @Override
                            public void onSuccess(MeetingBean data) {
                                AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                                // A null detail means the meeting was not found. The user is told,
                                // and the screen stays open.
                                if (data != null) {
                                    // The two false flags join with neither mute option set. The
                                    // current user's uid and name are passed as the bid and name
                                    // arguments, unlike the starter screen, which forwards its
                                    // intent extras.
                                    MeetingUtil.getInstance().joinMeetingRoom(ChatAudioInvitationActivity.this,
                                            data, true,
                                            false, false,
                                            SDKInit.getUser().getUid(), SDKInit.getUser().getName(),
                                            chatMode, new HttpCallback<String>() {
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onSuccess(String data) {
                                                    // Here the status becomes IN_CALL only after the
                                                    // room has been joined. The starter screen instead
                                                    // sets it before the join and resets it on failure.
                                                    MeetingStatusUtil.setCallStatus(MeetingConst.IN_CALL);
                                                    AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                                                    ChatAudioInvitationActivity.this.finish();
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    // A failed room join leaves the call status
                                                    // unchanged and keeps the invitation open.
                                                    AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                                                    ChatAudioInvitationActivity.this.toastShort(e.getMessage());
                                                }
                                            });
                                } else {
                                    toastShort("会议不存在");
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                                ToastUtil.showShortToast(ChatAudioInvitationActivity.this, exception.getMessage());
                            }
                        });
                    } else {
                        ToastUtil.showShortToast(ChatAudioInvitationActivity.this, "加入失败");
                    }
                }

                @Override
                public void onError(Exception exception) {
                    AppDialogUtil.getInstance(ChatAudioInvitationActivity.this).cancelProgressDialogImmediately();
                    ToastUtil.showShortToast(ChatAudioInvitationActivity.this, exception.getMessage());
                    // Only an ApiException closes the screen; any other error leaves it open for
                    // another attempt.
                    if (exception != null && exception instanceof ApiException) {
                        finish();
                    }
                }
            });
        });

        ivRefuse.setOnClickListener(v -> {
            // Refusing marks the user as not in a call; finish then stops the ringing.
            MeetingStatusUtil.setCallStatus(MeetingConst.NO_CALL);
            finish();
        });
    }

    private void initView() {
        ivInviterHead = findViewById(R.id.iv_chat_audio_head);
        tvName = findViewById(R.id.tv_name);
        tvDetail = findViewById(R.id.tv_details);
        ivRefuse = findViewById(R.id.iv_refuse);
        ivAnswer = findViewById(R.id.iv_answer);

        // An empty or missing inviter name falls back to "语音会议". The same value is used as the
        // title and passed to the avatar loader.
        String name = TextUtils.isEmpty(meetingInviterName) ? "语音会议" : meetingInviterName;
        tvName.setText(name);
        // The detail line names the meeting in quotes when a name was given, for example
        // 邀请你加入会议"周会", and uses generic text otherwise.
        tvDetail.setText(TextUtils.isEmpty(meetingName) ? "邀请你加入语音会议" : "邀请你加入会议\"" + meetingName + "\"");
        // The avatar is loaded only when there is an inviter ID; otherwise the view keeps whatever
        // the layout shows.
        if (!TextUtils.isEmpty(meetingInviterID)) {
            ivInviterHead.loadImage(meetingInviterID, true, null, R.mipmap.uicore_peopicon, name, false);
        }
    }

    @Override
    public void finish() {
        // Stopping here covers every close path, including the refuse button, a successful join
        // and an ApiException.
        RingAudioManager.stopRing();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Going back counts as refusing, so it resets the call status the same way the refuse
        // button does.
        MeetingStatusUtil.setCallStatus(MeetingConst.NO_CALL);
        RingAudioManager.stopRing();
        super.onBackPressed();
    }
}
