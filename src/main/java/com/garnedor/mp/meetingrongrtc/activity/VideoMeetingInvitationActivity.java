/*
 * Shows a setup screen for a new video meeting: the user types a title, sees a camera preview and
 * sets microphone, speaker and video options. The checkbox listeners store the microphone and
 * speaker choices in two flags, and the extras from getExras are kept in fields until the start
 * button is tapped. onClick then creates the meeting through MeetingRTCClient. When that succeeds,
 * it passes the returned meeting, the video checkbox state, both flags and the extras to
 * MeetingUtil to join the room, and closes this screen once joining succeeds. The video checkbox,
 * onPause/onResume and the camera-permission result all start or stop the preview.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.meetingrongrtc.camerapreview.CameraView;
import com.garnedor.mp.meetingrongrtc.camerapreview.PermissionCallback;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.HeightProvider;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.Map;
import java.util.Vector;

/**
 * ARouter registers the screen under this path, so callers open it by route string and not by
 * class.
 */
@Route(path = "/meeting/videMeetingInvitationActivity")
public class VideoMeetingInvitationActivity extends MeetingBaseActivity implements View.OnClickListener {

    /**
     * Set by the microphone checkbox; true means the microphone starts muted. It is read only when
     * joining the room.
     */
    private boolean muteMicrophone = false;
    /**
     * Set by the loudspeaker checkbox; it is true when the speakerphone is chosen.
     */
    private boolean muteSpeaker = false;
    private boolean isMusic = false;

    private EditText etMeetingTitle;
    private CheckBox cbMicrophone;// true 麦克风已关闭，false ，麦克风已打开
    private CheckBox cbLoudspeaker;
    /**
     * Checked means video is off. onResume starts the preview only when it is unchecked, and its
     * state is passed to joinMeetingRoom.
     */
    private CheckBox cbVideo;
    private CheckBox cbCamera;
    private TextView tvStartMeeting;
    private ImageView ivCloseInvitation;
    private View vMaskView;
    private String bid;
    private String name;
    private int mode;
    private MeetingBean meetingBean;

    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;

    private CameraView cameraView;
    private Vector<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;

    /**
     * CameraView calls this when it lacks camera permission. It asks the system with
     * PERMISSIONS_REQUEST_CAMERA and returns false, and the preview is retried from
     * onRequestPermissionsResult after a grant.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public boolean onRequestPermission() {
            ActivityCompat.requestPermissions(VideoMeetingInvitationActivity.this,
                    new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        HeightProvider heightProvider = new HeightProvider(this).init();
        heightProvider.setHeightListener(new HeightProvider.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                // A positive height moves the start button and the four checkboxes up by that many
                // pixels, so a height of 600 gives translationY -600. Any other value puts them
                // back at 0.
                if (height > 0) {
                    tvStartMeeting.setTranslationY(-height);
                    cbMicrophone.setTranslationY(-height);
                    cbLoudspeaker.setTranslationY(-height);
                    cbVideo.setTranslationY(-height);
                    cbCamera.setTranslationY(-height);
                } else {
                    tvStartMeeting.setTranslationY(0);
                    cbMicrophone.setTranslationY(0);
                    cbLoudspeaker.setTranslationY(0);
                    cbVideo.setTranslationY(0);
                    cbCamera.setTranslationY(0);
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarColor(R.color.color11).
                statusBarDarkFont(true).
                init();
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.rongrtckit.R.layout.mp_rong_activity_video_meeting_invitation;
    }


    @Override
    protected void getExras() {
        // Missing extras leave bid and name null and mode -1. All three are forwarded unchanged to
        // joinMeetingRoom.
        bid = getIntent().getStringExtra("bid");
        name = getIntent().getStringExtra("name");
        mode = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void initDataView() {
        cameraView = (CameraView) findViewById(com.garnedor.mp.rongrtckit.R.id.camera_view);
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);
        // Camera id 1 matches CAMERA_FACING_FRONT, the value the camera checkbox swaps against, so
        // the preview opens on the front camera.
        cameraView.setCameraId(1);

        initView();
        intiListener();

        // initView has just made the mask visible, and this call starts the preview and hides the
        // mask if the view is not already playing. The views must therefore be found before this
        // line.
        toggleCameraPreview();

        // The hint text equals the default meeting name that onClick uses when the title is left
        // empty.
        etMeetingTitle.setHint(SDKInit.getUser().getName() + "发起的视频会议");
        etMeetingTitle.requestFocus();

        // The keyboard is shown 200 ms after focus is requested instead of straight away.
        etMeetingTitle.postDelayed(()->{
            SoftKeyboardUtil.showSoftInput(this);
        },200);
    }

    /**
     * 查找所需摄像头，0是后置，1是前置
     *
     * @param isfront 是否需要前置摄像头
     * @return 摄像头 id
     */
    private int findCamera(boolean isfront) {
        // Stays -1 when no camera faces the requested way or when querying the cameras throws.
        int cameraid = -1;

        try {

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int camerasNumber = Camera.getNumberOfCameras();
            // Returns the index of the first camera whose facing matches, so later cameras of the
            // same facing are ignored.
            for (int i = 0; i < camerasNumber; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (isfront) {
                    // 查找前置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraid = i;
                        break;
                    }
                } else {
                    // 查找后置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraid = i;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cameraid;
    }

    private void initView() {
        etMeetingTitle = findViewById(com.garnedor.mp.rongrtckit.R.id.et_meeting_title);
        cbMicrophone = findViewById(com.garnedor.mp.rongrtckit.R.id.iv_video_speak);
        cbLoudspeaker = findViewById(com.garnedor.mp.rongrtckit.R.id.iv_video_loudspeaker);
        cbVideo = findViewById(com.garnedor.mp.rongrtckit.R.id.iv_invitation_video);
        cbCamera = findViewById(com.garnedor.mp.rongrtckit.R.id.iv_video_camera);
        tvStartMeeting = findViewById(com.garnedor.mp.rongrtckit.R.id.tv_start_video_meeting);

        ivCloseInvitation = findViewById(com.garnedor.mp.rongrtckit.R.id.iv_close_video_invitation);
        vMaskView = findViewById(com.garnedor.mp.rongrtckit.R.id.v_maskview);

        vMaskView.setVisibility(View.VISIBLE);
    }

    private void intiListener() {
        // Checked means muted: the listener shows a toast and stores the checked state in
        // muteMicrophone through onToggleMic.
        cbMicrophone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == false) {
                toastShort("麦克风已开启");
                onToggleMic(false);
            } else {
                toastShort("麦克风已关闭");
                onToggleMic(true);
            }
        });
        cbLoudspeaker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == false) {
                toastShort("切换为听筒播放");
            } else {
                toastShort("切换为扬声器播放");
            }
            // Checked means loudspeaker: the speakerphone is turned on and muteSpeaker becomes true,
            // and that flag is what gets passed on when joining.
            RongRTCCapture.getInstance().setEnableSpeakerphone(isChecked);
            onToggleSpeaker(isChecked);
        });
        cbVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the box turns video off and disables camera switching. The preview is
            // toggled by its current playing state, not by isChecked.
            cbCamera.setEnabled(!isChecked);
            toggleCameraPreview();
        });
        // The lambda's second argument is the checked state and is not used. Each change stops the
        // preview, swaps between back (0) and front (1) ids, and restarts it. An id that is
        // neither 0 nor 1 is left as it is, but the preview still restarts.
        cbCamera.setOnCheckedChangeListener((group, checkedId) -> {
            cameraView.stop();
            if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraView.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            cameraView.start();
        });
        ivCloseInvitation.setOnClickListener(v -> finish());
        tvStartMeeting.setOnClickListener(this);
    }

    private void toggleCameraPreview() {
        if (cameraView != null) {
            // When stopped, the mask covers the preview area. When started, the mask is hidden so
            // the live image shows.
            if (cameraView.isPlaying()) {
                cameraView.stop();
                vMaskView.setVisibility(View.VISIBLE);
            } else {
                cameraView.start();
                vMaskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the flag and returns the value it was given. The speakerphone itself is switched
     * by the listener that calls this.
     */
    public boolean onToggleSpeaker(final boolean enable) {
        try {
            this.muteSpeaker = enable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    public void onToggleMic(final boolean enable) {
        this.muteMicrophone = enable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.garnedor.mp.rongrtckit.R.id.tv_start_video_meeting) {
            // A new local bean is built for each tap; the meetingBean field is not used here.
            MeetingBean meetingBean = new MeetingBean();
            meetingBean.setOriginatorID(SDKInit.getUser().getUid());
            meetingBean.setOriginatorName(SDKInit.getUser().getName());
            //设置会议主题
            String meetingName = etMeetingTitle.getText().toString().trim();
            // The title is trimmed first, so a title of only spaces also falls back to "<user
            // name>发起的视频会议".
            if (TextUtils.isEmpty(meetingName)) {
                meetingBean.setMeetingName(SDKInit.getUser().getName() + "发起的视频会议");
            } else {
                meetingBean.setMeetingName(meetingName);
            }
            //会议类型
            meetingBean.setType(0);
            //建立会议
            MeetingRTCClient.getInstance().startMeeting(meetingBean, new ResultCallback<MeetingBean>() {
                @Override
                public void onStart() {
                    AppDialogUtil.getInstance(VideoMeetingInvitationActivity.this).showProgressDialog("正在加入中...");
                }

                //创建成功
                @Override
                public void onSuccess(MeetingBean bean) {
                    // The arguments are the returned meeting, cbVideo.isChecked() (true when video
                    // is off), muteSpeaker, muteMicrophone and the three intent extras. The screen
                    // stays open if joining fails, so the user can tap start again.
                    MeetingUtil.getInstance().joinMeetingRoom(VideoMeetingInvitationActivity.this, bean, cbVideo.isChecked(), muteSpeaker, muteMicrophone, bid, name, mode, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            AppDialogUtil.getInstance(VideoMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                            finish();
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Exception e) {
                            AppDialogUtil.getInstance(VideoMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                            toastShort(e.getMessage());
                        }
                    });
                }

                //创建失败
                @Override
                public void onError(Exception e) {
                    AppDialogUtil.getInstance(VideoMeetingInvitationActivity.this).cancelProgressDialogImmediately();
                    ToastUtil.showShortToast(VideoMeetingInvitationActivity.this, e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the preview while the screen is in the background; onResume starts it again
        // unless video is off.
        cameraView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an unchecked video box restarts the preview, so the video-off choice holds when the
        // screen comes back to the front.
        if (!cbVideo.isChecked()) {
            cameraView.start();
        }
    }

    /**
     * 分辨率转换
     */
    private RongRTCConfig.RongRTCVideoProfile selectiveResolution(String resolution, String fps) {
        // A null or empty fps becomes "15". A resolution such as "1280x720" with that default is
        // split on "x" and passed as parseVideoProfile(1280, 720, 15).
        if (TextUtils.isEmpty(fps)) {
            fps = "15";
        }
        if (resolution != null && !resolution.equals("")) {
            // Integer.valueOf throws NumberFormatException for a part that is not a number. A
            // string with no "x" has only one element, so reading sizeArray[1] throws.
            String[] sizeArray = resolution.split("x");
            return RongRTCConfig.RongRTCVideoProfile.parseVideoProfile(Integer.valueOf(sizeArray[0]), Integer.valueOf(sizeArray[1]), Integer.valueOf(fps));
        } else {
            // A null or empty resolution gives the fixed 480P 15 fps profile, whatever fps is.
            return RongRTCConfig.RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled. A grant tells the camera control to check the
        // permission again, and a denial or an empty result array shows a long toast.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraView.getCameraControl().refreshPermission();
                } else {
                    Toast.makeText(getApplicationContext(), "请对APP开启相机权限", Toast.LENGTH_LONG).show();
                }
                break;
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
}
