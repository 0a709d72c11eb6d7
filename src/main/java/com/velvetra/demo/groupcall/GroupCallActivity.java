/*
 * Runs a group video call screen on Android with WebRTC, as the view half of a Mosby MVP pair
 * whose presenter does the signalling and peer connections. Creation reads the intent extras and
 * wires the views. Each start checks camera and microphone permission and, once they are granted,
 * runs a one-time setup that builds the EGL context and the local and invited tiles, then asks the
 * presenter to connect. The presenter reports back through the view callbacks: socket connected,
 * participant added or removed, audio and video toggles, and disconnect. Each participant is a
 * tile keyed by user id across parallel maps, and its place in the users list decides its slot in
 * a square grid.
 */
package com.velvetra.demo.groupcall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.R;
import com.velvetra.demo.application.BaseApplication;
import com.velvetra.demo.groupcall.adapter.UserListAdapter;
import com.velvetra.demo.util.ToastUtil;
import com.velvetra.webrtcpeer.rtc_plugins.ProxyRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

public class GroupCallActivity extends MvpActivity<GroupCallView, GroupCallPresenter> implements GroupCallView {

    /**
     * Values of the operation extra. JOIN_IN is the default when the extra is absent; it hides the
     * incoming panel and joins as soon as the socket connects. INCOMING keeps the panel shown and
     * waits for pickup.
     */
    public static final int GROUP_CALL_JOIN_IN = 0;
    public static final int GROUP_CALL_INCOMING = 1;
    private static final String TAG = GroupCallActivity.class.getSimpleName() + "-----";
    protected ImageView ivAudioControl;
    protected TextView tvAudioControl;
    protected ImageView ivVideoControl;
    protected TextView tvVideoControl;
    protected ImageView ivTalkingHangup;
    protected TextView tvTargetName;
    protected ImageView ivOriginatorHead;
    protected ImageView ivRingPickup;
    protected ImageView ivRingHangOff;
    protected LinearLayout llTalkingView;
    protected RelativeLayout rlIncoming;
    protected FrameLayout wr_video_view;
    private ImageView ivInviteButton;
    /**
     * 邀请人的ID
     */
    private String[] invitedPerson;
    /**
     * 自己的ID
     */
    private String mId;
    /**
     * 自己或者对方的行为
     */
    private int operation;
    /**
     * 会议Id
     */
    private String roomId;

    /**
     * Not read by any shown method; permission state is recomputed by checkPermissionAndInit on
     * each start.
     */
    private boolean isGranted;

    /**
     * Set when the user picks up before the socket is connected, so that socketConnect joins the
     * room once the connection arrives.
     */
    private boolean isAccepted;
    /**
     * Screen width in pixels, read once in init. It is also the side of the square video container
     * and the base of every tile size and offset.
     */
    private int mScreenWidth;
    /**
     * True while the invite list is open; each tap on the invite button flips it and opens or
     * closes the list.
     */
    private boolean isInviting = false;
    private LinearLayout llInvitePeople;
    private EglBase rootEglBase;
    private Toast logToast;
    /**
     * Per-participant views keyed by user id. Both tile builders fill relativeViews, headViews,
     * headAudioViews, videoViews and proxyRenderers, but maskViews gets entries only from
     * createInvitedView, so tiles from addViewAndStartCall have no mask.
     */
    private Map<String, ImageView> maskViews = new HashMap<>();
    /**
     * Ids in tile order; refreshVideoViews uses each id's index as its grid slot, so adding
     * appends to the last slot and removing shifts later ids forward.
     */
    private List<String> users = new ArrayList<>();
    private Map<String, RelativeLayout> relativeViews = new HashMap<>();
    private Map<String, ImageView> headViews = new HashMap<>();
    private Map<String, ImageView> headAudioViews = new HashMap<>();
    private Map<String, SurfaceViewRenderer> videoViews = new HashMap<>();
    private Map<String, ProxyRenderer> proxyRenderers = new HashMap<>();
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult so that only this activity's own request is judged.
     */
    private final int mRequestCode = 100;
    /**
     * Set when the permission dialog sends the user to the system settings; onStart clears it on
     * return.
     */
    private boolean isToSettings = false;
    /**
     * Local media state mirrored by the two control buttons; both start enabled.
     */
    private boolean videoEnable = true;
    private boolean audioEnable = true;
    /**
     * Guards init so the one-time setup does not rerun on later onStart calls.
     */
    private boolean inited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("op", getLocalClassName() + "activity onCreate");
        setContentView(R.layout.activity_group_call);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before findView, which reads operation to decide whether to hide the
        // incoming-call panel.
        getExtra();
        findView();
        setListener();
        // Marks the call as in progress until the user joins (IN_CALL) or hangs up (NO_CALL).
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);

    }

    @Override
    protected void onStart() {
        // onStart runs on every return to the foreground, including the return from the settings
        // page, so permissions are checked again each time and init runs as soon as they are all
        // granted.
        if (isToSettings) {
            isToSettings = false;
        }
        checkPermissionAndInit();
        super.onStart();
    }

    protected void init() {
        if (inited) {
            return;
        }
        // Makes the hardware volume keys adjust the voice-call stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            mScreenWidth = wm.getDefaultDisplay().getWidth();
        }
        // The container is made square, screen width by screen width, which the grid math in getX
        // and getY assumes.
        wr_video_view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mScreenWidth));
        // Create video renderers.
        rootEglBase = EglBase.create();
        // rootEglBase must exist before this, since every tile's SurfaceViewRenderer is
        // initialised with its context.
        initVideoViews();

        // The connection is started only after the local and invited tiles exist; the presenter's
        // later callbacks look those tiles up by id.
        presenter.connectServer();
        inited = true;


    }

    public void findView() {
        wr_video_view = (FrameLayout) findViewById(R.id.wr_video_view);
        llTalkingView = (LinearLayout) findViewById(R.id.ll_talking_view);
        ivAudioControl = (ImageView) findViewById(R.id.iv_audio_control);
        tvAudioControl = (TextView) findViewById(R.id.tv_audio_control);
        ivVideoControl = (ImageView) findViewById(R.id.iv_video_control);
        tvVideoControl = (TextView) findViewById(R.id.tv_video_control);
        ivTalkingHangup = (ImageView) findViewById(R.id.iv_talking_hangup);
        rlIncoming = (RelativeLayout) findViewById(R.id.rl_incoming);
        ivOriginatorHead = (ImageView) findViewById(R.id.iv_originator_head);
        tvTargetName = (TextView) findViewById(R.id.tv_target_name);
        ivRingHangOff = (ImageView) findViewById(R.id.iv_ring_hang_off);
        ivRingPickup = (ImageView) findViewById(R.id.iv_ring_pickup);
        // When the user is joining rather than answering, there is nothing to pick up, so the
        // incoming panel is hidden.
        if (operation == GROUP_CALL_JOIN_IN) {
            rlIncoming.setVisibility(View.GONE);
        }
        llInvitePeople = (LinearLayout) findViewById(R.id.ll_invite_people);
        rlInviteTop = (RelativeLayout) findViewById(R.id.rl_invite_top);
        ivInviteButton = (ImageView) findViewById(R.id.iv_invite_button);
        rlUserList = (RelativeLayout) findViewById(R.id.rl_user_list);
        rvUserList = (RecyclerView) findViewById(R.id.rv_user_list);
        // The invite list starts hidden; the invite button toggles it.
        rlUserList.setVisibility(View.GONE);
    }

    protected void setListener() {
        ivAudioControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAudioControlClick();
            }
        });
        ivVideoControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivVideoControlClick();
            }
        });
        ivTalkingHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTalkingHangupClick();
            }
        });
        ivRingHangOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the incoming call leaves the room, disconnects and clears the call
                // status.
                getPresenter().leaveRoom();
                getPresenter().disconnect();
                CallStatusUtil.setCallStatus(Constant.NO_CALL);
            }
        });
        ivRingPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking up joins at once when the socket is already connected; otherwise
                // isAccepted defers the join to socketConnect.
                rlIncoming.setVisibility(View.GONE);
                if (getPresenter().socketIsConnected()) {
                    btJoinClick();
                } else {
                    isAccepted = true;
                }

            }
        });
        ivInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The candidate list is built anew on each tap, so each UserBean constructor marks
                // as inRoom any id already in users.
                final List<UserBean> userBeans = new ArrayList<>();
                userBeans.add(new UserBean("A", "A"));
                userBeans.add(new UserBean("B", "B"));
                userBeans.add(new UserBean("C", "C"));
                userBeans.add(new UserBean("D", "D"));
                userBeans.add(new UserBean("E", "E"));
                userBeans.add(new UserBean("F", "F"));
                userBeans.add(new UserBean("G", "G"));
                userBeans.add(new UserBean("H", "H"));
                userBeans.add(new UserBean("I", "I"));
                userBeans.add(new UserBean("J", "J"));

                // First tap opens the picker, the next tap closes it and turns the selection into
                // placeholder tiles.
                if (!isInviting) {
                    int curPeopleNum = users.size();
                    // With nine or more tiles already, the picker is not opened and a toast is
                    // shown instead.
                    if (curPeopleNum >= 9) {
                        ToastUtil.showShortToast(GroupCallActivity.this, "通话人数已达上限");
                    } else {
                        rlUserList.setVisibility(View.VISIBLE);
                        mAdapter = new UserListAdapter(userBeans, GroupCallActivity.this);
                        rvUserList.setLayoutManager(new LinearLayoutManager(GroupCallActivity.this));
                        rvUserList.setAdapter(mAdapter);
                        rlInviteTop.setBackgroundColor(Color.parseColor("#333333"));
                        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                UserBean userBean = userBeans.get(position);
                                // Taps on users who already have a tile are ignored; for the
                                // others inRoom serves as the selected flag and flips with the
                                // checkbox image.
                                if (!users.contains(userBean.getId())) {
                                    ImageView ivCheckBox = (ImageView) view.findViewById(R.id.iv_checkbox);
                                    if (userBean.isInRoom()) {
                                        ivCheckBox.setImageResource(R.mipmap.icon_check_none);
                                        invitedPeople.remove(userBean);
                                        userBean.setInRoom(false);
                                    } else {
                                        if (invitedPeople == null) {
                                            invitedPeople = new ArrayList<>();
                                        }
                                        // Tiles plus pending picks must stay under nine before a
                                        // pick is accepted; for example, 6 tiles and 3 picks give
                                        // 9, so a fourth pick is refused.
                                        if ((users.size() + invitedPeople.size()) < 9) {
                                            ivCheckBox.setImageResource(R.mipmap.icon_checked);
                                            invitedPeople.add(userBean);
                                            userBean.setInRoom(true);
                                        } else {
                                            ToastUtil.showShortToast(GroupCallActivity.this, "通话人数上限为9人");
                                        }
                                    }
                                }
                            }
                        });
                        isInviting = true;
                    }
                } else {
                    // Closing turns the header background transparent (alpha 00 in the ARGB
                    // string), then builds a placeholder tile for each pick and lays out the grid
                    // once for all of them.
                    rlInviteTop.setBackgroundColor(Color.parseColor("#00333333"));
                    rlUserList.setVisibility(View.GONE);
                    isInviting = false;
                    if (invitedPeople != null) {
                        for (UserBean userBean : invitedPeople) {
                            createInvitedView(userBean.getId());
                        }
                        refreshVideoViews();
                        // Clearing empties the selection, so the next opening starts with no
                        // picks.
                        invitedPeople.clear();
                    }
                }
            }
        });
    }

    private void getExtra() {
        Intent intent = getIntent();
        // invitedPerson may be null when the extra is absent; createAllInvitedViews then adds no
        // tiles.
        invitedPerson = intent.getStringArrayExtra("invitedPerson");
        operation = intent.getIntExtra("operation", GROUP_CALL_JOIN_IN);
        roomId = intent.getStringExtra("roomId");
        mId = intent.getStringExtra("mId");
    }

    @Override
    public void socketConnect(boolean connected) {
        // The connected argument is not read. The room is joined here for JOIN_IN, or for an
        // incoming call that was picked up before the socket connected.
        if (operation == GROUP_CALL_JOIN_IN) {
            btJoinClick();
        }

        if (isAccepted) {
            btJoinClick();
        }
    }

    @Override
    public void disconnect() {
        // Proxies are pointed at null before the renderers are released, so frames stop reaching a
        // renderer that is being torn down.
        if (proxyRenderers != null) {
            for (HashMap.Entry<String, ProxyRenderer> entry : proxyRenderers.entrySet()) {
                entry.getValue().setTarget(null);
            }
            proxyRenderers.clear();
        }
        if (videoViews != null) {
            for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoViews.entrySet()) {
                entry.getValue().release();
            }
            videoViews.clear();
        }
        // After this rootEglBase is null, so getEglBaseContext can no longer be used.
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        if (users != null) {
            users.clear();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects the permissions that are not yet granted. If any are missing it asks for them and
     * init waits for onRequestPermissionsResult; otherwise init runs at once.
     */
    public void checkPermissionAndInit() {
        mPermissionList.clear();
        for (String permission : permissions) {
            int flag = ContextCompat.checkSelfPermission(this, permission);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (mPermissionList.size() > 0) {
            // The whole permissions array is passed, including any already granted, so the result
            // covers both camera and microphone.
            ActivityCompat
                    .requestPermissions(this, permissions, mRequestCode);
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            if (grantResults.length == 0) {
                hasPermissionDismiss = true;
            }
            for (int aGrantResult : grantResults) {
                // A value of -1 is PackageManager.PERMISSION_DENIED. A different request code
                // leaves the flag false, so init runs. An empty result array counts as a denial.
                if (aGrantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        // Any denial shows the dialog, which either ends the call or sends the user to settings;
        // once every permission is granted, setup runs.
        if (hasPermissionDismiss) {
            showExceptionDialog();
        } else {
            //权限已经获取，可以做事了。
            init();

        }
    }

    private void showExceptionDialog() {
        // Not cancelable, so the user must pick a button. Cancel ends the call and finishes. OK
        // opens the app settings, and the next onStart checks again.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("提示")
                .setMessage("该通话需要赋予相机和录音的权限，请到“设置”>“应用”>“权限”中配置权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ToastUtil.showShortToast(GroupCallActivity.this, "通话结束");
                        CallStatusUtil.setCallStatus(Constant.NO_CALL);
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                startAppSettings();
                isToSettings = true;
            }
        }).show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings intent open this app's own detail page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @NonNull
    @Override
    public GroupCallPresenter createPresenter() {
        // The presenter comes from GroupCallPresenter.getInstance with the application object
        // rather than being built by this activity.
        return GroupCallPresenter.getInstance(BaseApplication.getInstance());
    }

    @Override
    public void refreshViews() {

    }

    @Override
    public void socketMsgListener(String message) {
        Log.d(TAG, message);
        // Display toast.
        if (logToast != null) {
            logToast.cancel();

        }
        logToast = Toast.makeText(GroupCallActivity.this, message, Toast.LENGTH_SHORT);
        logToast.show();
    }

    @Override
    public VideoCapturer createVideoCapturer() {
        // Camera2 is used only when the device supports it and the presenter's config asks for it.
        // On that path a config without capture-to-texture yields null, and so does a device where
        // no camera opens.
        VideoCapturer videoCapturer;
        if (useCamera2()) {
            if (!captureToTexture()) {
                return null;
            }
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }
        if (videoCapturer == null) {
            return null;
        }
        return videoCapturer;
    }

    @Override
    public EglBase.Context getEglBaseContext() {
        // Only valid between init and disconnect, since rootEglBase is null before the first and
        // after the second.
        return rootEglBase.getEglBaseContext();
    }

    @Override
    public VideoRenderer.Callbacks getProxyRendererById(String id) {
        // Returns the proxy for this id's tile, or null when no tile exists for the id.
        return proxyRenderers.get(id);
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this) && presenter.getDefaultConfig().isUseCamera2();
    }

    private boolean captureToTexture() {
        return presenter.getDefaultConfig().isCaptureToTexture();
    }


    /**
     * Two passes over the device names: front-facing cameras first, then any others, returning the
     * first capturer that opens. For a device with only a rear camera the first pass finds nothing
     * and the second returns it; with no openable camera the result is null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();


        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }


    public void btJoinClick() {
        // Marks the call active, asks the presenter to join with our id and room, and shows the
        // in-call control bar.
        CallStatusUtil.setCallStatus(Constant.IN_CALL);
        presenter.joinRoom(mId, roomId);
        llTalkingView.setVisibility(View.VISIBLE);
    }

    public void ivTalkingHangupClick() {
        // Leaves the room and disconnects; the tiles and the EGL context are released in the
        // disconnect callback.
        presenter.leaveRoom();
        presenter.disconnect();
        CallStatusUtil.setCallStatus(Constant.NO_CALL);
        int curNum = users.size();
    }

    public void ivAudioControlClick() {
        // Flips local audio through the presenter and swaps the button image; the flag is the
        // state the next tap reverses.
        if (audioEnable) {
            presenter.setAudioEnable(false);
            ivAudioControl.setImageResource(R.mipmap.icon_audio_on);
            audioEnable = false;
        } else {
            presenter.setAudioEnable(true);
            ivAudioControl.setImageResource(R.mipmap.icon_audio_off);
            audioEnable = true;
        }
    }

    public void ivVideoControlClick() {
        // Same toggle pattern as audio, for the local video track.
        if (videoEnable) {
            presenter.setVideoEnable(false);
            ivVideoControl.setImageResource(R.mipmap.icon_group_video_on);
            videoEnable = false;
        } else {
            presenter.setVideoEnable(true);
            ivVideoControl.setImageResource(R.mipmap.icon_group_video_off);
            videoEnable = true;
        }
    }

    @Override
    public void numberOfParticipantsChanged(int num) {

    }

    @Override
    public void addViewAndStartCall(String id, boolean isVideoEnable, boolean isAudioEnable) {

        Log.e("------------", "来创view：" + id);
        // Placeholder path: hide the "not answered" mask and show the audio icon, which was hidden
        // while the participant had not joined.
        if (relativeViews.get(id) != null) {
            if (maskViews.get(id) != null) {
                maskViews.get(id).setVisibility(View.GONE);
            }
            headAudioViews.get(id).setVisibility(View.VISIBLE);
            if (isAudioEnable) {
                headAudioViews.get(id).setImageResource(R.mipmap.icon_head_audio_on);
            } else {
                headAudioViews.get(id).setImageResource(R.mipmap.icon_head_audio_off);
            }
            // An INVISIBLE renderer still takes up its space but lets the head image beneath show
            // through when video is off.
            if (isVideoEnable) {
                videoViews.get(id).setVisibility(View.VISIBLE);
            } else {
                videoViews.get(id).setVisibility(View.INVISIBLE);
            }
            presenter.startCall(id);
            return;
        }
        // New tile path: like createInvitedView but without a mask, and with the audio icon and
        // video shown at once according to the flags.
        RelativeLayout view = new RelativeLayout(this);
        ImageView headView = new ImageView(this);
        ImageView headAudio = new ImageView(this);
        if (isAudioEnable) {
            headAudio.setImageResource(R.mipmap.icon_head_audio_on);
        } else {
            headAudio.setImageResource(R.mipmap.icon_head_audio_off);
        }
        SurfaceViewRenderer videoView = new SurfaceViewRenderer(this);
        videoView.init(rootEglBase.getEglBaseContext(), null);
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        videoView.setMirror(true);
        if (isVideoEnable) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.INVISIBLE);
        }

        // Children added later draw over earlier ones, so the video renderer sits on top of the
        // head image and the audio icon.
        view.addView(headView);
        view.addView(headAudio);
        view.addView(videoView);

        ProxyRenderer proxyRenderer = new ProxyRenderer();
        proxyRenderer.setTarget(videoView);

        relativeViews.put(id, view);
        headViews.put(id, headView);
        headAudioViews.put(id, headAudio);
        videoViews.put(id, videoView);
        // The proxy is registered before startCall, so getProxyRendererById already finds this
        // id's renderer by then.
        proxyRenderers.put(id, proxyRenderer);
        // Appending puts the newcomer in the last grid slot; the relayout that follows resizes
        // every tile for the new count.
        users.add(id);

        wr_video_view.addView(view);
        refreshVideoViews();

        headView.setImageResource(R.mipmap.icon_head_rect);
        Log.e("------------", "创完了回去：" + id);
        presenter.startCall(id);
    }

    @Override
    public void removeView(String id) {
        // All of the id's views are looked up first, because the maps are cleared before the views
        // are detached.
        ProxyRenderer proxyRenderer = proxyRenderers.get(id);
        SurfaceViewRenderer videoView = videoViews.get(id);
        ImageView headView = headViews.get(id);
        RelativeLayout view = relativeViews.get(id);
        ImageView headAudio = headAudioViews.get(id);
        ImageView maskView = maskViews.get(id);
        // The proxy is detached before the renderer is released, the same order disconnect uses.
        if (proxyRenderer != null) {
            proxyRenderer.setTarget(null);
        }

        if (videoView != null) {
            videoView.release();
        }
        proxyRenderers.remove(id);
        videoViews.remove(id);
        // Removing the id shifts every later user one slot forward, and the relayout moves their
        // tiles to match.
        users.remove(id);
        headViews.remove(id);
        relativeViews.remove(id);
        headAudioViews.remove(id);
        view.removeView(headAudio);
        view.removeView(headView);
        view.removeView(videoView);
        if (maskView != null) {
            view.removeView(maskView);
        }
        wr_video_view.removeView(view);
        refreshVideoViews();
    }

    @Override
    public String getSessionKey() {
        // The room id doubles as the session key handed to the presenter.
        return roomId;
    }

    /**
     * Sizes and places every tile for the current head count. Tiles are squares positioned by
     * margins inside the FrameLayout; for example, with a width of 1080 and 5 users each tile is
     * 360, the first row sits at y 180 and the second at y 540.
     */
    public void refreshVideoViews() {
        int peopleNum = users.size();

        // getWidth serves for both sides, so every tile is square.
        int viewHeight = getWidth(peopleNum);
        int viewWidth = getWidth(peopleNum);
        int viewTopX;
        int viewTopY;

        for (int i = 0; i < users.size(); i++) {
            String id = users.get(i);
            RelativeLayout view = relativeViews.get(id);
            ImageView headView = headViews.get(id);
            SurfaceViewRenderer videoView = videoViews.get(id);
            ImageView headAudio = headAudioViews.get(id);
            ImageView maskView = maskViews.get(id);
            // Ids whose views are incomplete are skipped but still keep their index, so later
            // tiles do not move up into the gap.
            if (view != null && headView != null && videoView != null) {
                viewTopX = getX(peopleNum, i);
                viewTopY = getY(peopleNum, i);

                FrameLayout.LayoutParams frameParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                frameParams.height = viewHeight;
                frameParams.width = viewWidth;
                frameParams.leftMargin = viewTopX;
                frameParams.topMargin = viewTopY;
                view.setLayoutParams(frameParams);

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.height = viewHeight;
                layoutParams.width = viewWidth;
                headView.setLayoutParams(layoutParams);
                videoView.setLayoutParams(layoutParams);
                if (maskView != null) {
                    maskView.setLayoutParams(layoutParams);
                }

                RelativeLayout.LayoutParams layoutParamsAudio =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The audio icon is one tenth of the tile on each side, pinned to the bottom-right
                // corner with 20 px margins; a 540 px tile gets a 54 px icon.
                layoutParamsAudio.height = viewHeight / 10;
                layoutParamsAudio.width = viewWidth / 10;
                layoutParamsAudio.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsAudio.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsAudio.rightMargin = 20;
                layoutParamsAudio.bottomMargin = 20;
                headAudio.setLayoutParams(layoutParamsAudio);
            }

        }
    }

    public void initVideoViews() {
        // Our own tile is created first, so it takes index 0, the top-left slot.
        createInvitedView(mId);
        // The map passed here is empty; the invited ids come from the intent's invitedPerson
        // extra.
        createAllInvitedViews(new HashMap<String, String>());
        refreshVideoViews();
        // createInvitedView has just put mId into headViews, so this lookup finds our own tile.
        headViews.get(mId).setImageResource(R.mipmap.icon_head_rect);
    }

    @Override
    public void createAllInvitedViews(Map<String, String> users) {
        if (invitedPerson == null || invitedPerson.length == 0) {
            return;
        }
        for (String id : invitedPerson) {
            createInvitedView(id);
        }
        refreshVideoViews();
        for (String id : invitedPerson) {
            // Head images are set after the relayout so they fill the final tile size.
            headViews.get(id).setImageResource(R.mipmap.icon_head_rect);
        }
    }

    /**
     * Builds a placeholder tile for someone invited but not yet joined. A duplicate id is ignored,
     * and the tile is added without relayout, so callers run refreshVideoViews afterwards.
     */
    public void createInvitedView(String id) {
        if (relativeViews.get(id) != null) {
            return;
        }
        RelativeLayout view = new RelativeLayout(this);
        ImageView headView = new ImageView(this);
        ImageView headAudio = new ImageView(this);
        headAudio.setImageResource(R.mipmap.icon_head_audio_on);
        // The audio icon and video stay hidden until addViewAndStartCall activates this tile.
        headAudio.setVisibility(View.INVISIBLE);
        SurfaceViewRenderer videoView = new SurfaceViewRenderer(this);
        videoView.init(rootEglBase.getEglBaseContext(), null);
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        videoView.setMirror(true);
        videoView.setVisibility(View.INVISIBLE);
        ImageView maskView = new ImageView(this);
        maskView.setImageResource(R.mipmap.icon_not_answer);
        view.addView(headView);
        view.addView(headAudio);
        // Child order puts the mask above the head image and the video renderer on top of all.
        view.addView(maskView);
        view.addView(videoView);
        ProxyRenderer proxyRenderer = new ProxyRenderer();
        proxyRenderer.setTarget(videoView);

        relativeViews.put(id, view);
        headViews.put(id, headView);
        headAudioViews.put(id, headAudio);
        videoViews.put(id, videoView);
        proxyRenderers.put(id, proxyRenderer);
        maskViews.put(id, maskView);
        users.add(id);

        wr_video_view.addView(view);
    }

    @Override
    public void audioOn(String uid) {
        // Expects a tile for uid to exist already, from createInvitedView or addViewAndStartCall.
        headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_on);
    }

    @Override
    public void audioOff(String uid) {
        headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_off);
    }

    @Override
    public void videoOn(String uid) {
        // INVISIBLE rather than GONE keeps the tile's layout and shows the head image underneath.
        videoViews.get(uid).setVisibility(View.VISIBLE);
    }

    @Override
    public void videoOff(String uid) {
        videoViews.get(uid).setVisibility(View.INVISIBLE);
    }

    /**
     * Tile side: half the screen width for up to 4 people (a 2x2 grid), a third for 5 to 9 (a 3x3
     * grid). With a width of 1080 that gives 540 or 360; more than nine still gets the third.
     */
    private int getWidth(int peopleNum) {
        if (peopleNum <= 4) {
            return mScreenWidth / 2;
        } else if (peopleNum <= 9) {
            return mScreenWidth / 3;
        } else {
            // TODO : 添加多于9人的情况
            return mScreenWidth / 3;
        }
    }

    /**
     * Left offset of tile i. Rows are filled left to right, and a short last row is centred: with
     * 3 people tile 2 sits at width/4; with 5, tiles 3 and 4 at width/6 and width/2; with 7, tile
     * 6 at width/3; with 8, tiles 6 and 7 at width/6 and width/2. Over nine returns 0.
     */
    private int getX(int peopleNum, int i) {
        if (peopleNum <= 4) {
            if (peopleNum == 3 && i == 2) {
                return mScreenWidth / 4;
            } else {
                return i % 2 * mScreenWidth / 2;
            }
        } else if (peopleNum <= 9) {
            if (peopleNum == 5) {
                if (i == 3) {
                    return mScreenWidth / 6;
                } else if (i == 4) {
                    return mScreenWidth / 2;
                }
            }
            if (peopleNum == 7 && i == 6) {
                return mScreenWidth / 3;
            }
            if (peopleNum == 8) {
                if (i == 6) {
                    return mScreenWidth / 6;
                } else if (i == 7) {
                    return mScreenWidth / 2;
                }
            }
            return i % 3 * mScreenWidth / 3;
        } else {
            // TODO : 9人以上的情况
            return 0;
        }
    }

    /**
     * Top offset of tile i, centring the rows vertically in the square container. One or two tiles
     * of half width sit at width/4. Three or four fill two rows at 0 and width/2. Five or six use
     * two rows of thirds starting at width/6, so 1080 gives 180 and 540. Seven to nine use three
     * rows at 0, width/3 and 2*width/3.
     */
    private int getY(int peopleNum, int i) {
        if (peopleNum < 3) {
            // 1~2
            return mScreenWidth / 4;
        } else if (peopleNum < 5) {
            // 3~4
            if (i < 2) {
                return 0;
            } else {
                return mScreenWidth / 2;
            }
        } else if (peopleNum < 7) {
            // 5~6
            if (i < 3) {
                return mScreenWidth / 2 - mScreenWidth / 3;
            } else {
                return mScreenWidth / 2;
            }
        } else if (peopleNum <= 9) {
            // 7~9
            if (i < 3) {
                return 0;
            } else if (i < 6) {
                return mScreenWidth / 3;
            } else {
                return mScreenWidth / 3 * 2;
            }
        } else {
            // TODO: 9人以上
            return 0;
        }
    }

    /**
     * Builds two translationY animators for rlBottomShare: a 500 ms move up by rlTopShareHeight
     * and a 1000 ms move down by the same distance, both easing in and out.
     */
    private void initAnimation() {
        bottomUpAnimation = ObjectAnimator.ofFloat(rlBottomShare, "translationY", -rlTopShareHeight);
        bottomUpAnimation.setDuration(500);
        bottomUpAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomPullAnimation = ObjectAnimator.ofFloat(rlBottomShare, "translationY", rlTopShareHeight);
        bottomPullAnimation.setDuration(1000);
        bottomPullAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * One row of the invite list. It is an inner class so the constructor can read the activity's
     * users list; inRoom starts true for ids that already have a tile and then serves as the row's
     * selected flag.
     */
    public class UserBean {
        private String id;
        private String name;
        private boolean inRoom = false;

        /**
         * Private, so only this activity creates rows, in the invite button's click handler.
         */
        private UserBean(String id, String name) {
            this.id = id;
            this.name = name;

            if (users.contains(id)) {
                inRoom = true;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isInRoom() {
            return inRoom;
        }

        public void setInRoom(boolean inRoom) {
            this.inRoom = inRoom;
        }
    }

    private RecyclerView rvUserList;
    private UserListAdapter mAdapter;
    private RelativeLayout rlUserList;
    private RelativeLayout rlInviteTop;
    private View rlBottomShare;
    private ObjectAnimator bottomUpAnimation;
    private ObjectAnimator bottomPullAnimation;
    /**
     * Picks made in the open invite list; created on the first pick and cleared when the list
     * closes.
     */
    private List<UserBean> invitedPeople;
    /**
     * rlBottomShare and rlTopShareHeight are read only by initAnimation.
     */
    private int rlTopShareHeight;
}
