/*
 * Lets the user name a new audio meeting and pick microphone and speaker states, then starts the
 * meeting and joins its room. The two checkboxes write their checked state into muteMicrophone and
 * muteSpeaker, which onClick later passes to MeetingUtil.joinMeetingRoom along with the bid, name
 * and mode extras read in getExras. Starting is a two-step chain: MeetingRTCClient.startMeeting
 * returns the created MeetingBean, and only then is the room joined. The call status is set to
 * IN_CALL between those two steps and set back to NO_CALL if joining fails.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.HeightProvider;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.sdk.meetingrtccore.constant.MeetingConst;
import com.garnedor.mp.sdk.meetingrtccore.util.MeetingStatusUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

/**
 * -- 语音会议邀请函
 */
@Route(path = "/meeting/audioMeetingInvitationActivity")
public class AudioMeetingInvitationActivity extends MeetingBaseActivity implements View.OnClickListener {

    private CheckBox cbMicrophone;
    private CheckBox cbLoudspeaker;
    private boolean muteMicrophone = false;
    private boolean muteSpeaker = false;
    private TextView tvStartMeeting;
    private EditText etMeetingTitle;
    private String bid;
    private String name;
    private int mode;
    private ImageView ivCloseInvitation;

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
        // Runs before super.onCreate so the style is already set when the base onCreate runs.
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);

        // 软键盘弹出时把底部控件上移
        new HeightProvider(this).init()
                .setHeightListener(new HeightProvider.HeightListener() {
                    @Override
                    public void onHeightChanged(int height) {
                        // The listener gets the keyboard height, and the bottom controls are moved
                        // up by that amount. For example, a height of 600 gives a translationY of
                        // -600. A height of zero or less puts them back at 0.
                        if (height > 0) {
                            tvStartMeeting.setTranslationY(-height);
                            cbMicrophone.setTranslationY(-height);
                            cbLoudspeaker.setTranslationY(-height);
                        } else {
                            tvStartMeeting.setTranslationY(0);
                            cbMicrophone.setTranslationY(0);
                            cbLoudspeaker.setTranslationY(0);
                        }
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color11)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.rongrtckit.R.layout.mp_rong_activity_audio_meeting_invitation;
    }

    @Override
    protected void getExras() {
        // Missing extras leave bid and name null and mode at -1; all three are passed unchanged to
        // joinMeetingRoom.
        bid = getIntent().getStringExtra("bid");
        name = getIntent().getStringExtra("name");
        mode = getIntent().getIntExtra("type", -1);
    }

    private void initView() {
        etMeetingTitle = (EditText) findViewById(com.garnedor.mp.rongrtckit.R.id.et_audio_detail);
        cbMicrophone = (CheckBox) findViewById(com.garnedor.mp.rongrtckit.R.id.iv_audio_earphone);
        cbLoudspeaker = (CheckBox) findViewById(com.garnedor.mp.rongrtckit.R.id.iv_audio_loudspeaker);
        tvStartMeeting = (TextView) findViewById(com.garnedor.mp.rongrtckit.R.id.tv_start_audio_meeting);
        ivCloseInvitation = (ImageView) findViewById(com.garnedor.mp.rongrtckit.R.id.iv_close_audio_invitation);
    }

    @Override
    protected void initDataView() {
        // initView has to run first, because intiListener attaches listeners to the view fields
        // that initView assigns.
        initView();
        intiListener();
        // The hint is the same default name that onClick uses when the title is left empty.
        etMeetingTitle.setHint(SDKInit.getUser().getName() + "发起的语音会议");
        etMeetingTitle.requestFocus();
        // The keyboard is opened 200 ms after the focus request instead of at once.
        etMeetingTitle.postDelayed(() -> SoftKeyboardUtil.showSoftInput(AudioMeetingInvitationActivity.this), 200);
    }

    private void intiListener() {

        cbMicrophone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                toastShort("麦克风已关闭");
            } else {
                toastShort("麦克风已开启");
            }
            // A checked microphone box is reported to the user as "microphone off", and that
            // checked state is what muteMicrophone stores.
            onToggleMic(isChecked);
        });
        cbLoudspeaker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                toastShort("切换为扬声器播放");
            } else {
                toastShort("切换为听筒播放");
            }

            // The speakerphone is switched straight away in the capture layer, and the same
            // checked state is also stored for the later join call.
            RongRTCCapture.getInstance().setEnableSpeakerphone(isChecked);

            onToggleSpeaker(isChecked);
        });
        ivCloseInvitation.setOnClickListener(v -> finish());
        tvStartMeeting.setOnClickListener(this);
    }

    /**
     * Stores the flag and returns the same value it was given.
     */
    public boolean onToggleSpeaker(boolean on) {
        try {
            this.muteSpeaker = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return on;
    }

    public void onToggleMic(boolean on) {
        this.muteMicrophone = on;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.garnedor.mp.rongrtckit.R.id.tv_start_audio_meeting) {
            MeetingBean bean = new MeetingBean();
            bean.setOriginatorID(SDKInit.getUser().getUid());
            bean.setOriginatorName(SDKInit.getUser().getName());
            // The title is trimmed, so a whitespace-only title such as "   " counts as empty and
            // gets the default name.
            String meetingTitle = etMeetingTitle.getText().toString().trim();
            if (TextUtils.isEmpty(meetingTitle)) {
                bean.setMeetingName(SDKInit.getUser().getName() + "发起的语音会议");
            } else {
                bean.setMeetingName(meetingTitle);
            }
            // Every meeting started from this screen gets type 1.
            bean.setType(1);
            MeetingRTCClient.getInstance().startMeeting(bean, new ResultCallback<MeetingBean>() {
                @Override
                public void onStart() {
                    // The progress dialog stays open through both startMeeting and
                    // joinMeetingRoom. It is closed only by one of the success or error callbacks
                    // below.
                    AppDialogUtil.getInstance(AudioMeetingInvitationActivity.this).showProgressDialog("正在加入中...");
                }

                @Override
                public void onSuccess(MeetingBean data) {
                    // The status is set to IN_CALL before the room join is attempted, so the join
                    // error path below has to reset it.
                    MeetingStatusUtil.setCallStatus(MeetingConst.IN_CALL);
                    // The flags are read at callback time, so the checkbox states at the moment
                    // the meeting is created are the ones that take effect.
                    MeetingUtil.getInstance().joinMeetingRoom(AudioMeetingInvitationActivity.this, data, true, muteSpeaker, muteMicrophone, bid, name, mode, new HttpCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String data) {
                            AppDialogUtil.getInstance(AudioMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                            // The invitation screen closes only after the room has been joined.
                            AudioMeetingInvitationActivity.this.finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            MeetingStatusUtil.setCallStatus(MeetingConst.NO_CALL);
                            AppDialogUtil.getInstance(AudioMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                            AudioMeetingInvitationActivity.this.toastShort(e.getMessage());
                        }
                    });
                }

                @Override
                public void onError(Exception exception) {
                    // If starting the meeting fails, the call status was never changed, so only
                    // the dialog is closed.
                    AppDialogUtil.getInstance(AudioMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                    ToastUtil.showShortToast(AudioMeetingInvitationActivity.this, exception.getMessage());
                }
            });
        }
    }
}
