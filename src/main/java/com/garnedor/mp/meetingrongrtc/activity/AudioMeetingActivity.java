/*
 * Runs an audio-only meeting screen on the RongRTC engine and keeps two member views in step: the
 * in-room members, built from room attributes and room messages into mMembers and mMembersMap for
 * the head grid, and the joined and not-joined lists, paged from MeetingRTCClient into joinUserMap
 * and two adapters. Startup reads intent extras, builds the views and tabs, and checks
 * permissions; once all are granted, startCall registers room listeners, publishes the local
 * stream, subscribes remote streams and starts the call timer. Host actions such as mute, allow
 * join, transfer, remove and dismiss go to the server first, and most of their UI changes are
 * applied in the success callbacks. Leaving goes through quitMeeting or intendToLeave to
 * disconnect, which deletes this user's room attribute, quits the room and finishes. Sticky SDK
 * events and EventBus events can change the mic, join rules or host, or end the session from
 * outside.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCAudioMixer;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.RongRTCDataResultCallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.report.StatusBean;
import cn.rongcloud.rtc.engine.report.StatusReport;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.ILocalAudioPCMBufferListener;
import cn.rongcloud.rtc.events.ILocalVideoFrameListener;
import cn.rongcloud.rtc.events.IRemoteAudioPCMBufferListener;
import cn.rongcloud.rtc.events.RTCAudioFrame;
import cn.rongcloud.rtc.events.RTCVideoFrame;
import cn.rongcloud.rtc.events.RongRTCEglEventListener;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.events.RongRTCStatusReportListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.stream.local.RongRTCLocalSourceManager;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;
import cn.rongcloud.rtc.utils.FinLog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.meetingrongrtc.adapter.AudioHeadImageAdapter;
import com.garnedor.mp.meetingrongrtc.adapter.PeopleDetailAdapter;
import com.garnedor.mp.meetingrongrtc.adapter.ViewPagerAdapter;
import com.garnedor.mp.meetingrongrtc.bean.ItemModel;
import com.garnedor.mp.meetingrongrtc.bean.KickEvent;
import com.garnedor.mp.meetingrongrtc.bean.KickedOfflineEvent;
import com.garnedor.mp.meetingrongrtc.bean.UserInfo;
import com.garnedor.mp.meetingrongrtc.customView.dialog.ShareDialog;
import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingWindowUtil;
import com.garnedor.mp.meetingrongrtc.manager.AppRTCAudioManager;
import com.garnedor.mp.meetingrongrtc.manager.AssetsFilesUtil;
import com.garnedor.mp.meetingrongrtc.manager.BluetoothUtil;
import com.garnedor.mp.meetingrongrtc.manager.GPUImageBeautyFilter;
import com.garnedor.mp.meetingrongrtc.manager.HeadsetPlugReceiver;
import com.garnedor.mp.meetingrongrtc.manager.OnHeadsetPlugListener;
import com.garnedor.mp.meetingrongrtc.manager.RongRTCPopupWindow;
import com.garnedor.mp.meetingrongrtc.manager.SessionManager;
import com.garnedor.mp.meetingrongrtc.manager.Utils;
import com.garnedor.mp.meetingrongrtc.manager.VideoViewManager;
import com.garnedor.mp.meetingrongrtc.message.RoomInfoMessage;
import com.garnedor.mp.meetingrongrtc.message.RoomKickOffMessage;
import com.garnedor.mp.meetingrongrtc.watersign.WaterMarkFilter;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserNumBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.customview.recyclerview.FullyGridLayoutManager;
import com.garnedor.mp.uicore.customview.recyclerview.SpaceItemDecoration;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/meeting/audiomeetingactivity")
public class AudioMeetingActivity extends MeetingBaseActivity implements
        View.OnClickListener, OnHeadsetPlugListener, RongRTCEventsListener, RongRTCStatusReportListener,
        ILocalVideoFrameListener, RongRTCEglEventListener, ILocalAudioPCMBufferListener, IRemoteAudioPCMBufferListener {

    private static String TAG = "VideoMeetingActivity";
    /**
     * Each entry is checked in checkPermissions. Any that are missing are requested with request
     * code 0, and startCall runs only once every entry is granted. The camera and storage entries
     * are required even though this screen publishes audio only.
     */
    public static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET",
            "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.BLUETOOTH"
    };

    /**
     * Intent extra keys. initDataView reads the user name, observer flag, room ID, audio-only flag
     * and host flag under these keys.
     */
    public static final String EXTRA_USER_NAME = "blinktalk.io.USER_NAME";
    public static final String EXTRA_CAMERA = "blinktalk.io.EXTRA_CAMERA";
    public static final String EXTRA_OBSERVER = "blinktalk.io.EXTRA_OBSERVER";
    public static final String EXTRA_ROOMID = "blinktalk.io.ROOMID";
    public static final String EXTRA_ONLY_PUBLISH_AUDIO = "ONLY_PUBLISH_AUDIO";
    public static final String EXTRA_IS_MASTER = "EXTRA_IS_MASTER";
    public static final String EXTRA_WATER = "EXTRA_WATER";
    private AlertDialog mConfirmDialog = null;
    private AppRTCAudioManager audioManager = null;
    private String roomId = "";

    private String iUserName = "";
    /**
     * Elapsed call seconds. timeRun adds one each second, and intendToLeave and quitMeeting reset
     * it to 0. Because it is static, its value is held by the class, not by one activity instance.
     */
    public static int time = 0;

    /**
     * Set true at the end of a successful startCall and false when leaving. onResume and onPause
     * restart capture and toggle the floating window only while it is true.
     */
    private boolean isInRoom;
    /**
     * Static and initialised to true, and nothing in this class assigns it. As a result,
     * publishResource disables every local video stream and the local view is marked "c_camera".
     */
    private static boolean isVideoMute = true;
    /**
     * Stays true until disconnect clears it. onDestroy quits the room itself only while this is
     * still true, so a leave that already went through disconnect is not repeated.
     */
    private boolean isConnected = true;
    private boolean isGPUImageFliter = false;
    private boolean isObserver;
    private boolean canOnlyPublishAudio;
    private Handler handler = new Handler();

    /**
     * Ordered in-room members that feed the head-image grid. sortRoomMembers orders it by join
     * time with the room host first, and selectAdmin relies on that order.
     */
    private List<ItemModel> mMembers = new ArrayList<>();
    /**
     * In-room member details keyed by room attribute key. This class writes that key as the user
     * ID, so getUserName, exitRoom and onReceiveMessage look entries up by user ID.
     */
    private Map<String, UserInfo> mMembersMap = new HashMap<>();
    private RongRTCLocalUser localUser;

    private boolean muteMicrophone = false;
    private boolean muteSpeaker = false;
    private HeadsetPlugReceiver headsetPlugReceiver = null;
    /**
     * Set true once onNotifyHeadsetState reports a plugged headset. startCall then skips its own
     * headset probe, so routing is not applied twice.
     */
    private boolean HeadsetPlugReceiverState = false;
    /**
     * Buffer of connection reports. unstableNetworkToast fills it to ten, evaluates it and then
     * clears it.
     */
    private List<StatusReport> statusReportList = new ArrayList<>();
    /**
     * Guard flag read and toggled inside playTipsSound on the UI thread.
     */
    private boolean playSound = true;
    /**
     * Repeating timer created by networkObserverTimer while packet loss stays at or above 15. It
     * is cancelled when loss drops and in onDestroy.
     */
    private Timer networkObserverTimer = null;
    // 检测网络状态Timer的检测间隔时间
    private int timerPeriod = 5000;
    private int volumeIndex = 5;
    // 默认关闭保存PCM音频
    private boolean writePcmFileForDebug = false;
    private boolean isChangeHost = false;
    private RecyclerView rvHeadImage;
    private ImageView ivShrinkMeeting, ivAddPeople, ivCloseMeeting;
    private View detailView;
    private TextView noJoin, joinPassword, addPeople, txtViewNetworkStatusInfo;
    private ImageView narrowDetail;
    private TextView textViewRoomNumber, textViewTime;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private View joinView, notJoinView;
    private TextView tvMuteAll, tvCallAll;
    private ViewPagerAdapter viewPagerAdapter;
    RelativeLayout rlFunctionBtnList;

    // 静音 扬声器按钮
    private CheckBox btnMuteMic;
    private CheckBox btnMuteSpeaker;
    /**
     * Bottom popup that hosts detailView, the attendee tabs. initPopWindow creates it on first use
     * and reuses it afterwards.
     */
    private PopupWindow popupWindow2;
    private RongRTCRoom rongRTCRoom;
    RongRTCVideoView localSurface;
    private VideoViewManager renderViewManager;

    /**
     * Engine popup that is dismissed and cleared on rotation, on a speaker toggle and in
     * onDestroy.
     */
    private RongRTCPopupWindow popupWindow;
    private AudioHeadImageAdapter audioHeadImageAdapter;
    /**
     * Mirrors the meeting's mute-all value. It is flipped only after changeMeeting(false)
     * succeeds, and it picks the value sent on the next tap of tvMuteAll.
     */
    private Boolean isMuteAll = false;
    private ListDialog joinDialog, notJoinDialog;
    private Timer tenSecondsTimer;
    private SoundPool mSoundPool;
    GPUImageBeautyFilter beautyFilter;
    private WaterMarkFilter mWaterFilter;
    /**
     * Receives bit-rate messages from updateNetworkSpeedInfo. While it is null, those updates are
     * dropped.
     */
    Handler networkSpeedHandler;
    private LinearLayout layoutNetworkStatusInfo;
    private ShareDialog shareDialog;
    private PeopleDetailAdapter joinAdapter, notJoinAdapter;
    /**
     * Local mirror of the meeting's allow-join setting. It changes after a confirmed
     * changeMeeting(true) or through changeJoin on a sticky event, and it blocks the add-people
     * picker when false.
     */
    private boolean isAllowJoin = true;
    /**
     * quitState selects the toast shown in disconnect: 0 for a normal leave, 1 after being removed
     * (kick message or event 20026), 2 after the meeting ends (event 20027). Only 0 makes
     * intendToLeave hand the room host role on. mode comes from the intent: 0 invites one user, 1
     * opens the group picker, and -1 does neither.
     */
    private int quitState, mode;
    private String id, name;
    private String meetingID;
    private MeetingBean currentMeetingBean;
    private RecyclerView joinList, notJoinList;
    /**
     * One page cursor per tab. refreshDetail resets both to the first page, and each successful
     * load advances its cursor with nextPage.
     */
    private PageInfo joinPageInfo = new PageInfo(), noJoinPageInfo = new PageInfo();
    /**
     * Page size for both participant queries. A response with fewer than 500 items is treated as
     * the last page.
     */
    private int pageSize = 500;
    /**
     * joinUserMap maps user ID to MeetingUserBean for joined users and holds the mute flags that
     * the join adapter reads through setMap. Loads add an entry only when the ID is absent, so
     * local mute changes survive a reload.
     */
    private Map<String, MeetingUserBean> joinUserMap = new HashMap<>(), notJoinUserMap = new HashMap<>();

    /**
     * Asset copied to encryptFilePath on external storage in onRequestPermissionsResult, once all
     * requested permissions come back granted.
     */
    private String assetsFile = "EncryptData/00000001.bin";
    private String encryptFilePath = new StringBuffer()
            .append(Environment.getExternalStorageDirectory().toString() + File.separator).append("Blink").append(File.separator).append("EncryptData").toString();
    /**
     * Room-level host ID, separate from the meeting originator that the server checks use. It is
     * set from EXTRA_IS_MASTER or a master RoomInfoMessage, and cleared when that user goes
     * offline. It decides who may kick, who gets the end-meeting dialog and who sorts first.
     */
    private String adminUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate, because Android requires
        // requestWindowFeature before any content view is set. The flags keep the screen on and
        // let it show over the lock screen.
        setToolbarStyle(ToolbarStyle.NONE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color11)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_rong_activity_audio_meeting;
    }

    @Override
    protected void getExras() {
        // Extras: "bid" is the meeting ID, "bean" the serialized meeting, "id"/"name" the user to
        // invite, and "mode" the invite mode with -1 as the default.
        meetingID = getIntent().getStringExtra("bid");
        currentMeetingBean = (MeetingBean) getIntent().getSerializableExtra("bean");
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mode = getIntent().getIntExtra("mode", -1);
    }

    @Override
    protected void initDataView() {
        isObserver = getIntent().getBooleanExtra(EXTRA_OBSERVER, false);
        initView();
        initTab();
        initListener();
        initHeadsetPlug();
        Intent intent = getIntent();
        roomId = intent.getStringExtra(EXTRA_ROOMID);
        iUserName = intent.getStringExtra(EXTRA_USER_NAME);
        isObserver = intent.getBooleanExtra(EXTRA_OBSERVER, false);
        canOnlyPublishAudio = intent.getBooleanExtra(EXTRA_ONLY_PUBLISH_AUDIO, false);
        muteMicrophone = intent.getBooleanExtra("blinktalk.io.EXTRA_MIC", false);
        muteSpeaker = intent.getBooleanExtra("blinktalk.io.EXTRA_SPEAKER", false);
        isGPUImageFliter = SessionManager.getInstance().getBoolean("IS_GPUIMAGEFILTER");
        // Without a room ID, setup stops here. Views exist but no call is started, no attributes
        // are read and EventBus is not registered.
        if (TextUtils.isEmpty(roomId)) {
            Log.e(TAG, "Incorrect room ID in intent!");
            return;
        }
        // Fallback fetch: the bean is assigned when the server replies, later than the synchronous
        // setup above.
        if (currentMeetingBean == null && !TextUtils.isEmpty(meetingID)) {
            getMeetingDetail(meetingID);
        }
        // Mode 0 invites the single user from the extras right away. Mode 1 opens the group
        // picker, whose result returns to onActivityResult under request code 1 and ends in
        // invitePeople.
        if (mode == 0) {
            MeetingUserBean bean = new MeetingUserBean();
            bean.setMeetingID(meetingID);
            bean.setUserID(id);
            bean.setUserName(name);
            List<MeetingUserBean> list = new ArrayList<>();
            list.add(bean);
            invitePeople(list);
        } else if (mode == 1) {
            ARouter.getInstance().build("/meetingcall/groupCallInvitePeopleActivity").withString("id", id)
                    .withString("name", name).withString("title", "选择入会人员").navigation(AudioMeetingActivity.this, 1);
        }
        if (intent.getBooleanExtra(EXTRA_IS_MASTER, false)) {
            adminUserId = SDKInit.getUser().getUid();
        }

        // The audio manager is created before checkPermissions. That call runs startCall
        // synchronously when everything is already granted; otherwise startCall waits for
        // onRequestPermissionsResult.
        initAudioManager();
        //开始加入会议
        checkPermissions();
        rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
        // With no room from CenterManager, the attribute load, EventBus registration and debug PCM
        // file creation below are all skipped.
        if (rongRTCRoom == null) {
            return;
        }
        // Each attribute value is JSON with userName, joinMode, userId and joinTime. Entries whose
        // user is neither a current remote user nor this user are skipped, and so are keys already
        // in mMembersMap. For example, attributes for self, a present remote user B and a departed
        // user C yield members self and B.
        rongRTCRoom.getRoomAttributes(null, new RongRTCDataResultCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> values) {
                JSONObject member;
                try {
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        member = new JSONObject(entry.getValue());
                        UserInfo info = new UserInfo();
                        info.userName = member.getString("userName");
                        info.joinMode = member.getInt("joinMode");
                        info.userId = member.getString("userId");
                        info.timestamp = member.getLong("joinTime");
                        // 已经离开房间
                        if (rongRTCRoom.getRemoteUser(info.userId) == null &&
                                !TextUtils.equals(SDKInit.getUser().getUid(), info.userId)) {
                            continue;
                        }
                        if (mMembersMap.containsKey(entry.getKey())) {
                            continue;
                        }
                        mMembersMap.put(entry.getKey(), info);

                        ItemModel model = new ItemModel();
                        model.mode = mapMode(info.joinMode);
                        model.name = info.userName;
                        model.userId = info.userId;
                        model.joinTime = info.timestamp;
                        mMembers.add(model);
                        List<VideoViewManager.RenderHolder> giveRenders = renderViewManager.getViewHolderByUserId(entry.getKey());
                        for (VideoViewManager.RenderHolder renderHolder : giveRenders) {
                            // Render holders for this user get the localised "me" label; every
                            // other user's holders get the attribute's user name.
                            if (TextUtils.equals(entry.getKey(), SDKInit.getUser().getUid())) {
                                renderHolder.updateUserInfo(getResources().getString(R.string.room_actor_me));
                            } else {
                                renderHolder.updateUserInfo(model.name);
                            }
                        }
                    }

                    // A JSONException from any entry jumps past this call. Members added before
                    // the bad entry stay in the collections, but the list is not refreshed.
                    updateMembersList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {

            }
        });

        // EventBus throws if the same subscriber registers twice, so registration is guarded here.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (writePcmFileForDebug) {
            createDebugPcmFile();
        }
    }

    /**
     * The static listener is always set. The receiver for wired plug and Bluetooth connection
     * broadcasts is created and registered only when Bluetooth is supported, and onDestroy
     * unregisters it only if it exists.
     */
    private void initHeadsetPlug() {
        HeadsetPlugReceiver.setOnHeadsetPlugListener(this);
        if (BluetoothUtil.isSupportBluetooth()) {
            IntentFilter headsetFilter = new IntentFilter();
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            headsetFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            headsetPlugReceiver = new HeadsetPlugReceiver();
            registerReceiver(headsetPlugReceiver, headsetFilter);
        }
    }

    /**
     * Sorts by ascending joinTime, then moves the room host to index 0. For example, join times
     * 300, 100, 200 with the host at 200 sort to 100, 200, 300 and then become 200, 100, 300. With
     * no host ID, no entry matches and the time order is kept.
     */
    private void sortRoomMembers() {
        //根据加入时间进行排列
        Collections.sort(mMembers, (ItemModel o1, ItemModel o2) -> (int) (o1.joinTime - o2.joinTime));
        if (mMembers.size() > 0 && !mMembers.get(0).userId.equals(adminUserId)) {
            ItemModel toBeFrontItem = null;
            for (ItemModel itemModel: mMembers) {
                if (itemModel.userId.equals(adminUserId)){
                    toBeFrontItem = itemModel;
                    break;
                }
            }
            if (toBeFrontItem != null) {
                mMembers.remove(toBeFrontItem);
                mMembers.add(0, toBeFrontItem);
            }
        }
    }

    /**
     * STREAM_MUSIC is tied to the volume keys for this activity. The AppRTCAudioManager created
     * here is closed and cleared either in disconnect's callback or in onDestroy.
     */
    private void initAudioManager() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = AppRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                onAudioManagerChangedState();
            }
        });
        Log.d(TAG, "Initializing the audio manager...");
        audioManager.init();
    }

    private void onAudioManagerChangedState() {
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
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation dismisses the engine popup. Views are rotated only after checkPermissions has
        // run and found nothing missing, meaning the render views exist.
        super.onConfigurationChanged(newConfig);
        // 设备旋转关闭popupWindow，重置旋转View状态
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (renderViewManager != null && unGrantedPermissions != null && unGrantedPermissions.size() == 0) {
            renderViewManager.rotateView();
        }
        if (mWaterFilter != null) {
            mWaterFilter.angleChange(RongRTCCapture.getInstance().isFrontCamera());
        }
    }

    /**
     * Binds the call screen. It inflates detailView once as the popup content and sets up the head
     * grid with three columns spaced 42dp apart.
     */
    private void initView() {
        ivShrinkMeeting = findViewById(R.id.iv_shrink_video_meeting);
        ivAddPeople = findViewById(R.id.iv_video_add_people);
        ivCloseMeeting = findViewById(R.id.iv_close_video_meeting);
        rvHeadImage = findViewById(R.id.rv_video_header);
        detailView = LayoutInflater.from(this).inflate(R.layout.pop_attendees_list, null);
        narrowDetail = detailView.findViewById(R.id.iv_close_pop);
        noJoin = detailView.findViewById(R.id.tv_no_join);
        joinPassword = detailView.findViewById(R.id.tv_entry_password);
        addPeople = detailView.findViewById(R.id.tv_add_attendees);
        tableLayout = detailView.findViewById(R.id.tl_state);
        viewPager = detailView.findViewById(R.id.vp_state);
        btnMuteSpeaker = findViewById(R.id.iv_video_meeting_loudspeaker);
        textViewRoomNumber = findViewById(R.id.tv_video_people);
        textViewTime = findViewById(R.id.tv_video_time);
        btnMuteMic = findViewById(R.id.iv_video_meeting_speak);
        layoutNetworkStatusInfo = findViewById(R.id.layout_network_status_tips);
        txtViewNetworkStatusInfo = findViewById(R.id.textView_network_status_tips);
        rlFunctionBtnList = findViewById(R.id.rl_function_btn_list);
        audioHeadImageAdapter = new AudioHeadImageAdapter();
        audioHeadImageAdapter.isFirstOnly(false);
        rvHeadImage.setLayoutManager(new FullyGridLayoutManager(this, 3));
        rvHeadImage.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 42)));
        rvHeadImage.setAdapter(audioHeadImageAdapter);

        // Tapping a head opens the kick dialog only for the room host; kickMember itself ignores
        // the host's own entry.
        audioHeadImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (TextUtils.equals(adminUserId, SDKInit.getUser().getUid())) {
                ItemModel member = (ItemModel) adapter.getItem(position);
                kickMember(member.userId, member.name);
            }
        });
        joinPassword.setOnClickListener(view -> {
            showShareMeetingDialog();
        });
        // The picker opens with every user currently in both lists preselected and no selection
        // limit. Its result comes back under request code 1 and becomes an invitation.
        addPeople.setOnClickListener(view -> {
            if (isAllowJoin) {
                ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
                bean.setActionType("ACTION_GET_SELECTED_USER_INFO");
                bean.setChooseMyself(false);
                bean.setShowChooseAllBtn(true);
                bean.setMaxCount(-1);
                List<MeetingUserBean> joinUser, notJoinUser;
                joinUser = joinAdapter.getData();
                notJoinUser = notJoinAdapter.getData();
                List<UserInfoBean> joinInfoList, notJoinInfoList;
                joinInfoList = MeetingUtil.parseFromMeetingUserBeanList(joinUser, false);
                notJoinInfoList = MeetingUtil.parseFromMeetingUserBeanList(notJoinUser, false);
                List<UserInfoBean> infoList = new ArrayList<>();
                infoList.addAll(joinInfoList);
                infoList.addAll(notJoinInfoList);
                bean.setSelectedUsers(infoList);
                ARouter.getInstance().build("/contact/select_user")
                        .withSerializable("selectedpeopleparambean", bean)
                        .navigation(AudioMeetingActivity.this, 1);
            } else {
                toastShort("会议禁止加人");
            }
        });

        toggleCameraMicViewStatus();

        btnMuteMic.setOnClickListener(this);
        btnMuteSpeaker.setOnClickListener(this);

        // Created here but not initialised until startCall calls initViews, after permissions are
        // granted.
        renderViewManager = new VideoViewManager();

        renderViewManager.setOnLocalVideoViewClickedListener(new VideoViewManager.OnLocalVideoViewClickedListener() {
            @Override
            public void onClick() {

            }
        });

        // Observers cannot publish, so the mic button shows as muted and is disabled.
        if (isObserver) {
            btnMuteMic.setChecked(true);
            btnMuteMic.setEnabled(false);
        }
    }

    /**
     * Builds the two attendee pages, joined and not joined, in one ViewPager. Both adapters are
     * given the originator ID, both lists get their first page here, and getPeople later replaces
     * the plain tab titles with counts.
     */
    private void initTab() {
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        joinView = LayoutInflater.from(this).inflate(R.layout.fragment_join_people, null);
        notJoinView = LayoutInflater.from(this).inflate(R.layout.fragment_not_join_people, null);
        joinList = joinView.findViewById(R.id.rv_join_people_list);
        tvMuteAll = joinView.findViewById(R.id.tv_mute_all);
        notJoinList = notJoinView.findViewById(R.id.rv_not_join_people_list);
        tvCallAll = notJoinView.findViewById(R.id.tv_call_all);

        joinAdapter = new PeopleDetailAdapter(currentMeetingBean.getOriginatorID());
        joinAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        joinAdapter.isFirstOnly(false);
        joinList.setLayoutManager(new GridLayoutManager(this, 1));
        joinList.setAdapter(joinAdapter);

        notJoinAdapter = new PeopleDetailAdapter(currentMeetingBean.getOriginatorID());
        notJoinAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        notJoinAdapter.isFirstOnly(false);
        notJoinList.setLayoutManager(new GridLayoutManager(this, 1));
        notJoinList.setAdapter(notJoinAdapter);

        getMeetingPeolple();
        getNotMeetingPeolple();
        List<View> viewList = new ArrayList<>();
        List<String> peopleList = new ArrayList<>();

        peopleList.add("已入会");
        peopleList.add("未入会");
        viewList.add(joinView);
        viewList.add(notJoinView);
        viewPagerAdapter = new ViewPagerAdapter(viewList, peopleList, this);
        viewPager.setAdapter(viewPagerAdapter);
        tableLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void initListener() {
        // 当前用户不是主持人时隐藏全员静音
        if (!currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
            tvMuteAll.setVisibility(View.GONE);
        }
        // The room host gets a non-cancelable dialog with Cancel as the positive button and end
        // meeting as the negative one; a neutral leave option appears only when other members are
        // present. Anyone else removes themselves on the server and then quits without asking.
        ivCloseMeeting.setOnClickListener(view -> {
            if (RongIMClient.getInstance().getCurrentUserId().equals(adminUserId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AudioMeetingActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("结束会议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissMeeting();
                    }
                });
                if (mMembers.size() > 1) {

                    builder.setMessage("如果离开会议，仅自己挂断；结束会议，所有参会成员将被挂断");
                    builder.setNeutralButton("离开会议", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            quitMeeting();
                        }
                    });
                } else {
                    builder.setMessage("是否结束当前会议？");
                }
                builder.setCancelable(false);
                builder.show();
            } else {
                removeParticipant(SDKInit.getUser().getUid());
                quitMeeting();
            }
        });
        // With overlay permission, the floating audio window starts and the previous activity is
        // brought forward, or the task moves back. Without it, the overlay settings screen opens
        // under code 11200, and onRequestPermissionsResult starts the floating window when that
        // code comes back granted.
        ivShrinkMeeting.setOnClickListener(view -> {
            if (FloatingWindowUtil.canDrawOverlays(AudioMeetingActivity.this)) {
                FloatingWindowUtil.startFloatingAudioDisplayService(AudioMeetingActivity.this, null);
                if (MPBaseActivityManager.getSecondLastActivity() != null) {
                    startActivity(new Intent(AudioMeetingActivity.this, MPBaseActivityManager.getSecondLastActivity().getClass()));
                } else {
                    AudioMeetingActivity.this.moveTaskToBack(false);
                }
            } else {
                TitleButtonDialog dialog = new TitleButtonDialog(AudioMeetingActivity.this, false);
                dialog.setText("需要悬浮窗权限。是否开启？");
                dialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(TitleButtonDialog view) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onRightButtonClick(TitleButtonDialog view) {
                        dialog.dismiss();
                        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION  , Uri.parse("package:" + AudioMeetingActivity.this.getPackageName()));
                        AudioMeetingActivity.this.startActivityForResult(i, 11200);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(AudioMeetingActivity.this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 11200);
                        }
                    }
                });
                dialog.show();
            }
        });
        ivAddPeople.setOnClickListener(view -> {
            initPopWindow(detailView);
        });
        narrowDetail.setOnClickListener(view ->
            popupWindow2.dismiss()
        );
        // Only the originator may flip allowJoin between 1 and 0. The label, icons and isAllowJoin
        // change only in changeMeeting's success callback.
        noJoin.setOnClickListener(view -> {
            if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                if (isAllowJoin) {
                    currentMeetingBean.setAllowJoin(0);
                    changeMeeting(true);
                } else {
                    currentMeetingBean.setAllowJoin(1);
                    changeMeeting(true);
                }
            } else {
                toastShort("您不是主持人，无权修改");
            }
        });
        // Selecting either tab reloads the counts and both lists from their first page.
        tableLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getPeople();
                refreshDetail();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        joinAdapter.setOnLoadMoreListener(() ->
            getMeetingPeolple()
        );
        notJoinAdapter.setOnLoadMoreListener(() ->
            getNotMeetingPeolple()
        );
        // The mute state is read from joinUserMap by user ID, not from the list row, so local
        // overrides win. For this user's own row, the mic, checkbox and icons change at once and
        // are then sent to the server. For the originator acting on someone else, the flag flips
        // and the icons follow only when the server confirms.
        joinAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<MeetingUserBean> data = joinAdapter.getData();
            MeetingUserBean joinBean = (joinUserMap.get(data.get(position).getUserID()));
            View joinView = (View) view.getParent();
            ImageView microphoneSwitch = joinView.findViewById(R.id.iv_close_microphone);
            ImageView mute = joinView.findViewById(R.id.iv_show_mute);
            if (view.getId() == R.id.iv_close_microphone) {
                if (joinBean.getUserID().equals(SDKInit.getUser().getUid())) {
                    if (btnMuteMic.isChecked()) {
                        joinBean.setMute(false);
                        onToggleMic(false);
                        btnMuteMic.setChecked(false);
                        microphoneSwitch.setImageResource(R.mipmap.icon_detail_micro_phone);
                        mute.setVisibility(View.GONE);
                    } else {
                        joinBean.setMute(true);
                        onToggleMic(true);
                        btnMuteMic.setChecked(true);
                        microphoneSwitch.setImageResource(R.mipmap.icon_detail_close_microphone);
                        mute.setVisibility(View.VISIBLE);
                    }
                    joinUserMap.remove(joinBean.getUserID());
                    joinUserMap.put(joinBean.getUserID(), joinBean);
                    joinAdapter.setMap(joinUserMap);
                    changeMeetingUser(joinBean, microphoneSwitch, mute);
                } else if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                    if (joinBean.getMute()) {
                        joinBean.setMute(false);
                    } else {
                        joinBean.setMute(true);
                    }
                    changeMeetingUser(joinBean, microphoneSwitch, mute);
                } else {
                    ToastUtil.showShortToast(AudioMeetingActivity.this, "您不是主持人");
                }
            } else if (view.getId() == R.id.iv_personal_detail) {
                if (joinBean.getUserID().equals(SDKInit.getUser().getUid())) {
                    joinDialog = new ListDialog(AudioMeetingActivity.this);
                    ArrayList<String> list = new ArrayList<>();
                    if (btnMuteMic.isChecked()) {
                        list.add("解除静音");
                    } else {
                        list.add("静音");
                    }
                    joinDialog.setData(list);
                    joinDialog.setOnItemClickListener((dialogAdapter, view1, position1, id) -> {
                        if (position1 == 0) {
                            if (btnMuteMic.isChecked()) {
                                joinBean.setMute(false);
                                joinUserMap.remove(joinBean.getUserID());
                                joinUserMap.put(joinBean.getUserID(), joinBean);
                                onToggleMic(false);
                                btnMuteMic.setChecked(false);
                                microphoneSwitch.setImageResource(R.mipmap.icon_detail_micro_phone);
                                joinDialog.dismiss();
                                mute.setVisibility(View.GONE);
                            } else {
                                joinBean.setMute(true);
                                joinUserMap.remove(joinBean.getUserID());
                                joinUserMap.put(joinBean.getUserID(), joinBean);
                                onToggleMic(true);
                                btnMuteMic.setChecked(true);
                                microphoneSwitch.setImageResource(R.mipmap.icon_detail_close_microphone);
                                joinDialog.dismiss();
                                mute.setVisibility(View.VISIBLE);
                            }
                            joinAdapter.setMap(joinUserMap);
                            changeMeetingUser(joinBean, microphoneSwitch, mute);
                        }
                    });
                    joinDialog.show();
                } else if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                    joinDialog = new ListDialog(AudioMeetingActivity.this);
                    ArrayList<String> list = new ArrayList<>();
                    if (joinBean.getMute()) {
                        list.add("解除静音");
                    } else {
                        list.add("静音");
                    }
                    list.add("转让主持人");
                    list.add("移除");
                    joinDialog.setData(list);
                    joinDialog.setOnItemClickListener((dialogAdapter, view1, position1, id) -> {
                        if (position1 == 0) {
                            if (joinBean.getMute()) {
                                joinBean.setMute(false);
                            } else {
                                joinBean.setMute(true);
                            }
                            changeMeetingUser(joinBean, microphoneSwitch, mute);
                            joinDialog.dismiss();
                        } else if (position1 == 1) {
                            transferMeetingHost(joinBean.getUserID());
                            joinDialog.dismiss();
                        } else if (position1 == 2) {
                            removeParticipant(joinBean.getUserID());
                            joinDialog.dismiss();
                        }
                    });
                    joinDialog.show();
                } else {
                    toastShort("您不是主持人，无法进行操作");
                }
            }
        });
        // Rows are taken straight from the adapter data. Only the originator can remove, and the
        // lists refresh immediately rather than waiting for the server reply.
        notJoinAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<MeetingUserBean> data = notJoinAdapter.getData();
            MeetingUserBean joinBean = (data.get(position));
            View notJoinView = (View) view.getParent();
            if (view.getId() == R.id.iv_personal_detail) {
                if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                    notJoinDialog = new ListDialog(AudioMeetingActivity.this);
                    ArrayList<String> list = new ArrayList<>();
                    list.add("移除");
                    notJoinDialog.setData(list);
                    notJoinDialog.setOnItemClickListener((dialogAdapter, view1, position1, id) -> {
                        if (position1 == 0) {
                            removeParticipant(joinBean.getUserID());
                            refreshDetail();
                            notJoinDialog.dismiss();
                        }
                    });
                    notJoinDialog.show();
                } else {
                    ToastUtil.showShortToast(AudioMeetingActivity.this, "您不是主持人");
                }
            }
        });
        // Sends the opposite of the current mute-all state as meeting mute 1 or 0. The per-user
        // flags and the remote audio mute are applied in changeMeeting's success branch.
        tvMuteAll.setOnClickListener(view -> {
            if (isMuteAll) {
                currentMeetingBean.setMute(0);
                changeMeeting(false);
            } else {
                currentMeetingBean.setMute(1);
                changeMeeting(false);
            }
        });
        tvCallAll.setOnClickListener(view -> {
        });
    }

    /**
     * Ends the meeting on the server, and only a true result leads into quitMeeting. quitState is
     * not changed here, so intendToLeave still runs its host handoff.
     */
    final void dismissMeeting() {
        MeetingRTCClient.getInstance().dismissMeeting(currentMeetingBean.getMeetingID(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    quitMeeting();
                } else {
                    toastShort("结束会议失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort(e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Leaves the room, stops the floating window, clears the timer state and finishes.
     * disconnect's callback also calls finish when the quit completes.
     */
    final void quitMeeting() {
        intendToLeave();
        FloatingWindowUtil.stopFloatingAudioDisplayService(AudioMeetingActivity.this);
        isInRoom = false;
        time = 0;

        finish();
    }

    /**
     * Host handoff happens only on a voluntary leave (quitState 0). The local stream is then
     * unpublished, the mixer and call timer are stopped, and disconnect quits the room.
     */
    private void intendToLeave() {

        if (quitState == 0) {
            selectAdmin();
        }
        CenterManager.getInstance().unPublishMediaStream(null);
        RongRTCAudioMixer.getInstance().stop();
        time = 0;
        if (handler != null) {
            handler.removeCallbacks(timeRun);
        }
        disconnect();
    }

    private void setCallIdel() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        RongRTCEngine.getInstance();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        RongRTCEngine.getInstance();
                        break;
                }
            }
        };
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void destroyPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Room listeners are removed first, so engine callbacks stop reaching this finishing activity.
     * If disconnect never ran, isConnected is still true and the room is left here instead.
     * Handler callbacks are removed before the handler is nulled, because timeRun dereferences it
     * on every tick.
     */
    @Override
    protected void onDestroy() {
        destroyPopupWindow();
        if (networkObserverTimer != null) {
            networkObserverTimer.cancel();
            networkObserverTimer = null;
        }
        HeadsetPlugReceiver.setOnHeadsetPlugListener(null);
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        HeadsetPlugReceiverState = false;

        if (rongRTCRoom != null) {
            rongRTCRoom.unregisterEventsListener(this);
            rongRTCRoom.unregisterStatusReportListener(this);
            rongRTCRoom.unregisterEglEventsListener(this);
        }
        if (isConnected) {
            CenterManager.getInstance().unPublishMediaStream(null);
            RongRTCAudioMixer.getInstance().stop();
            if (RongRTCEngine.getInstance() != null && rongRTCRoom != null) {
                List<String> keys = new ArrayList<>();
                keys.add(SDKInit.getUser().getUid());
                rongRTCRoom.deleteRoomAttributes(keys, null, null);
            }
            RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
                @Override
                public void onUiSuccess() {
                    isInRoom = false;
                }

                @Override
                public void onUiFailed(RTCErrorCode errorCode) {

                }
            });
            if (audioManager != null) {
                audioManager.close();
                audioManager = null;
            }
        }
        if (handler != null) {
            handler.removeCallbacks(memoryRunnable);
            handler.removeCallbacks(timeRun);
        }
        handler = null;
        super.onDestroy();
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        if (beautyFilter != null) {
            beautyFilter.destroy();
            beautyFilter = null;
        }
        if (mWaterFilter != null) {
            mWaterFilter.release();
        }
        RongRTCCapture.getInstance().setLocalAudioPCMBufferListener(null);
        RongRTCCapture.getInstance().setRemoteAudioPCMBufferListener(null);
        RongRTCCapture.getInstance().setLocalVideoFrameListener(true, null);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        mSoundPool = null;
        localSurface = null;
        EventBus.getDefault().unregister(this);
        if (writePcmFileForDebug) {
            closePcmFile(localFileChanel, localFileStream);
            closePcmFile(remoteFileChanel, remoteFileStream);
        }
    }

    /**
     * Mutes or unmutes local video and updates this user's render tag to match. It always returns
     * false.
     */
    public boolean onCameraClose(boolean closed) {
        Log.i(TAG, "onCameraClose closed = " + closed);
        RongRTCCapture.getInstance().muteLocalVideo(closed);
        if (renderViewManager != null) {
            renderViewManager.updateTalkType(SDKInit.getUser().getUid(), RongRTCCapture.getInstance().getTag(), closed ? "c_camera" : "o_camera");
        }
        toggleCameraMicViewStatus();
        return false;
    }

    /**
     * checked true means the microphone is muted. The capture mute and this user's entry in
     * joinUserMap are updated, and the map is pushed to the adapter; nothing is sent to the server
     * from here.
     */
    public void onToggleMic(boolean checked) {
        if (checked) {
            toastShort("麦克风已关闭");
        } else {
            toastShort("麦克风已开启");
        }
        muteMicrophone = checked;
        RongRTCCapture.getInstance().muteMicrophone(muteMicrophone);

        MeetingUserBean bean = joinUserMap.get(SDKInit.getUser().getUid());
        if (bean != null) {
            bean.setMute(checked);
            joinUserMap.remove(SDKInit.getUser().getUid());
            joinUserMap.put(SDKInit.getUser().getUid(), bean);
        }
        joinAdapter.setMap(joinUserMap);
    }

    /**
     * checked true selects the loudspeaker and is stored in muteSpeaker, which
     * onNotifyHeadsetState later reads. Exceptions from the audio manager, including the case
     * where it has been closed and nulled, are logged and swallowed, and the argument is returned
     * unchanged.
     */
    public boolean onToggleSpeaker(boolean checked) {
        if (checked) {
            toastShort("切换为扬声器播放");
        } else {
            toastShort("切换为听筒播放");
        }
        try {
            muteSpeaker = checked;
            audioManager.onToggleSpeaker(checked);
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.v(TAG, "message=" + e.getMessage());
        }

        return checked;
    }

    /**
     * Null until checkPermissions runs. onConfigurationChanged treats a non-null empty list as
     * meaning all permissions are granted.
     */
    List<String> unGrantedPermissions;

    private void checkPermissions() {
        unGrantedPermissions = new ArrayList<>();
        for (String permission : MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(permission);
            }
        }
        if (unGrantedPermissions.size() == 0) { // 已授权，开启预览
            startCall();
        } else {
            String[] permissions = new String[unGrantedPermissions.size()];
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(permissions), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 11200 comes from the overlay request in the shrink button handler. Every other code
        // is the mandatory-permission request, and the missing list is rebuilt from this result
        // alone.
        if (requestCode == 11200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FloatingWindowUtil.startFloatingAudioDisplayService(AudioMeetingActivity.this, null);
            }
        } else {
            List<String> deniedPermissions = new ArrayList<>();
            unGrantedPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    unGrantedPermissions.add(permissions[i]); // 未授权的权限
                    deniedPermissions.add(permissions[i]);
                }
            }
            // The grantResults length check means an empty result, such as a cancelled request,
            // starts nothing.
            if (unGrantedPermissions.size() == 0 && grantResults.length > 0) { // 已经全部授权
                AssetsFilesUtil.putAssetsToSDCard(getApplicationContext(), assetsFile, encryptFilePath);
                startCall();
            }
            // A denial whose rationale flag is false counts as permanent, so the activity shows a
            // long toast naming the permission and finishes. Otherwise the denied permissions are
            // requested again. For example, a first camera denial with the rationale still allowed
            // triggers another request.
            for (String permission : deniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // 权限被永久拒绝
                    String permissionTxt = getString(R.string.PermissionStr) + permission + getString(R.string.plsopenit);
                    showToastLengthLong(permissionTxt);
                    this.finish();
                    return;
                }
            }
            if (deniedPermissions.size() > 0) { // 申请权限
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 0);
            }
        }
    }

    /**
     * Resets both cursors so the next responses replace the lists instead of appending. Each call
     * issues three requests: the two lists and the counts.
     */
    private void refreshDetail() {
        joinPageInfo.reset();
        noJoinPageInfo.reset();
        getMeetingPeolple();
        getNotMeetingPeolple();
        getPeople();
    }

    /**
     * Flips allow-join locally with no server call; used when a sticky event reports that the
     * server already changed it. When joining is blocked, the share button is disabled and greyed.
     */
    private void changeJoin() {
        if (isAllowJoin) {
            isAllowJoin = false;
            noJoin.setText("允许加入");
            Drawable drawableTop = getResources().getDrawable(R.mipmap.icon_detail_not_join);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            noJoin.setCompoundDrawables(null, drawableTop, null, null);
            joinPassword.setEnabled(false);
            Drawable drawableTop1 = getResources().getDrawable(R.mipmap.icon_detail_not_share);
            drawableTop1.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            joinPassword.setCompoundDrawables(null, drawableTop1, null, null);
            joinPassword.setTextColor(getResources().getColor(R.color.text_color2));
        } else {
            isAllowJoin = true;
            noJoin.setText("禁止加入");
            Drawable drawableTop = getResources().getDrawable(R.mipmap.icon_detail_allow_join);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            noJoin.setCompoundDrawables(null, drawableTop, null, null);
            joinPassword.setEnabled(true);
            Drawable drawableTop1 = getResources().getDrawable(R.mipmap.icon_detail_allow_share);
            drawableTop1.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            joinPassword.setCompoundDrawables(null, drawableTop1, null, null);
            joinPassword.setTextColor(getResources().getColor(R.color.uicore_white));
        }
    }

    /**
     * Sends the whole current bean. isAllow picks which field's UI to sync after success:
     * allow-join when true, mute-all when false. A null value for the chosen field changes
     * nothing.
     */
    private void changeMeeting(boolean isAllow) {
        MeetingRTCClient.getInstance().changeMeeting(currentMeetingBean.getMeetingID(), currentMeetingBean, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if (isAllow) {
                        if (currentMeetingBean.getAllowJoin() != null && currentMeetingBean.getAllowJoin() == 0) {
                            isAllowJoin = false;
                            noJoin.setText("允许加入");
                            Drawable drawableTop = getResources().getDrawable(R.mipmap.icon_detail_not_join);
                            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            noJoin.setCompoundDrawables(null, drawableTop, null, null);
                            joinPassword.setEnabled(false);
                            Drawable drawableTop1 = getResources().getDrawable(R.mipmap.icon_detail_not_share);
                            drawableTop1.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            joinPassword.setCompoundDrawables(null, drawableTop1, null, null);
                            joinPassword.setTextColor(getResources().getColor(R.color.text_color2));
                        } else if (currentMeetingBean.getAllowJoin() != null && currentMeetingBean.getAllowJoin() == 1) {
                            isAllowJoin = true;
                            noJoin.setText("禁止加入");
                            Drawable drawableTop = getResources().getDrawable(R.mipmap.icon_detail_allow_join);
                            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            noJoin.setCompoundDrawables(null, drawableTop, null, null);
                            joinPassword.setEnabled(true);
                            Drawable drawableTop1 = getResources().getDrawable(R.mipmap.icon_detail_allow_share);
                            drawableTop1.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            joinPassword.setCompoundDrawables(null, drawableTop1, null, null);
                            joinPassword.setTextColor(getResources().getColor(R.color.uicore_white));
                        }
                    } else {
                        if (currentMeetingBean.getMute() != null && currentMeetingBean.getMute() == 0) {
                            isMuteAll = false;
                            tvMuteAll.setText("全员静音");
                            // Mute-all applies to every joined user except this one. The same flag
                            // goes to remote audio playback through muteAllRemoteAudio, so this
                            // client also stops hearing the others.
                            for (String key : joinUserMap.keySet()) {
                                if (!key.equals(SDKInit.getUser().getUid())) {
                                    MeetingUserBean joinBean = (joinUserMap.get(key));
                                    joinBean.setMute(false);
                                    joinUserMap.put(joinBean.getUserID(), joinBean);
                                }
                            }
                            joinAdapter.setMap(joinUserMap);
                            joinAdapter.notifyDataSetChanged();
                            RongRTCCapture.getInstance().muteAllRemoteAudio(isMuteAll);
                        } else if (currentMeetingBean.getMute() != null && currentMeetingBean.getMute() == 1) {
                            isMuteAll = true;
                            tvMuteAll.setText("取消全员静音");
                            for (String key : joinUserMap.keySet()) {
                                if (!key.equals(SDKInit.getUser().getUid())) {
                                    MeetingUserBean joinBean = (joinUserMap.get(key));
                                    joinBean.setMute(true);
                                    joinUserMap.put(joinBean.getUserID(), joinBean);
                                }
                            }
                            joinAdapter.setMap(joinUserMap);
                            joinAdapter.notifyDataSetChanged();
                            RongRTCCapture.getInstance().muteAllRemoteAudio(isMuteAll);
                        }
                    }
                } else {
                    toastShort("修改失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("会议设置出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void getMeetingDetail(String meetingId) {
        MeetingRTCClient.getInstance().getMeetingDetail(meetingId, new ResultCallback<MeetingBean>() {
            @Override
            public void onSuccess(MeetingBean meetingBean) {
                currentMeetingBean = meetingBean;
            }

            @Override
            public void onError(Exception e) {
                toastShort("获取会议信息出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Sets the tab titles to the joined and not-joined counts, and the header to the meeting name
     * with in-room count over total. For example, 3 in the room out of 10 gives "name(3/10)",
     * replacing the "(3)" form written by updateMembersList.
     */
    private void getPeople() {
        MeetingRTCClient.getInstance().getMeetingUserNum(currentMeetingBean.getMeetingID(), new ResultCallback<MeetingUserNumBean>() {
            @Override
            public void onSuccess(MeetingUserNumBean numBean) {
                StringBuffer buffer1 = new StringBuffer().append("已入会(").append(numBean.getInMeetingNum()).append(")");
                StringBuffer buffer2 = new StringBuffer().append("未入会(").append(numBean.getOutMeetingNum()).append(")");
                // requireNonNull throws if a tab is missing; initTab creates exactly two tabs
                // through setupWithViewPager.
                Objects.requireNonNull(tableLayout.getTabAt(0)).setText(buffer1);
                Objects.requireNonNull(tableLayout.getTabAt(1)).setText(buffer2);
                textViewRoomNumber.setText(currentMeetingBean.getMeetingName() + "(" + mMembers.size() + "/" + numBean.getAllNum() + ")");
            }

            @Override
            public void onError(Exception e) {
                toastShort("获取会议人数出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Fetches one page of joined participants using this list's filter argument "3" and the join
     * cursor. For example, 120 rows on page one become the new data, and since 120 is below 500,
     * loading ends with its footer hidden.
     */
    private void getMeetingPeolple() {
        MeetingRTCClient.getInstance().getMeetingParticipantsList(currentMeetingBean.getMeetingID(),
                "" + pageSize, "" + joinPageInfo.page, "3", new ResultCallback<PageDTO<MeetingUserBean>>() {
            @Override
            public void onSuccess(PageDTO<MeetingUserBean> meetingUserBeanPageDTO) {
                joinAdapter.setEnableLoadMore(true);
                List<MeetingUserBean> data = meetingUserBeanPageDTO.getList();
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (!joinUserMap.containsKey(data.get(i).getUserID())) {
                        // The adapter reads mute as a boolean, so a missing server value is stored
                        // as false. Existing entries are left untouched, so a user muted locally
                        // stays muted after a reload.
                        if (data.get(i).getMute() == null) {
                            data.get(i).setMute(false);
                        }
                        joinUserMap.put(data.get(i).getUserID(), data.get(i));
                    }
                }
                joinAdapter.setMap(joinUserMap);
                int size = data == null ? 0 : data.size();
                if (joinPageInfo.isFirstPage()) {
                    // 第一页
                    joinAdapter.setNewData(data);
                } else {
                    if (data != null && size > 0) {
                        joinAdapter.addData(data);
                    }
                }
                if (size < pageSize) {
                    joinAdapter.loadMoreEnd(joinPageInfo.isFirstPage());
                } else {
                    joinAdapter.loadMoreComplete();
                }
                joinPageInfo.nextPage();
            }
            @Override
            public void onError(Exception e) {
                joinAdapter.setEnableLoadMore(true);
                joinAdapter.loadMoreFail();
                toastShort("获取人员信息出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Same paging as the joined list, with filter argument "1" and the not-joined cursor. It does
     * not fill a lookup map.
     */
    private void getNotMeetingPeolple() {
        MeetingRTCClient.getInstance().getMeetingParticipantsList(currentMeetingBean.getMeetingID(),
                "" + pageSize, "" + noJoinPageInfo.page, "1", new ResultCallback<PageDTO<MeetingUserBean>>() {
                    @Override
                    public void onSuccess(PageDTO<MeetingUserBean> meetingUserBeanPageDTO) {
                        notJoinAdapter.setEnableLoadMore(true);
                        List<MeetingUserBean> data = meetingUserBeanPageDTO.getList();
                        notJoinAdapter.setMap(notJoinUserMap);
                        int size = data == null ? 0 : data.size();
                        if (noJoinPageInfo.isFirstPage()) {
                            // 第一页
                            notJoinAdapter.setNewData(data);
                        } else {
                            if (data != null && size > 0) {
                                notJoinAdapter.addData(data);
                            }
                        }
                        if (size < pageSize) {
                            notJoinAdapter.loadMoreEnd(noJoinPageInfo.isFirstPage());
                        } else {
                            notJoinAdapter.loadMoreComplete();
                        }
                        noJoinPageInfo.nextPage();
                    }
                    @Override
                    public void onError(Exception e) {
                        notJoinAdapter.setEnableLoadMore(true);
                        notJoinAdapter.loadMoreFail();
                        toastShort("获取人员信息出错：" + e.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Pushes one participant's mute flag to the server. On success the flag is re-read from
     * joinUserMap and the row's icons are set to match it.
     */
    private void changeMeetingUser(MeetingUserBean meetingUserBean, ImageView microphoneSwitch, ImageView mute) {
        MeetingRTCClient.getInstance().changeMeetingUser(currentMeetingBean.getMeetingID(), meetingUserBean, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    MeetingUserBean joinBean = (joinUserMap.get(meetingUserBean.getUserID()));
                    if (joinBean.getMute()) {
                        joinUserMap.remove(joinBean.getUserID());
                        joinUserMap.put(joinBean.getUserID(), joinBean);
                        microphoneSwitch.setImageResource(R.mipmap.icon_detail_close_microphone);
                        mute.setVisibility(View.VISIBLE);
                    } else {
                        joinUserMap.remove(joinBean.getUserID());
                        joinUserMap.put(joinBean.getUserID(), joinBean);
                        microphoneSwitch.setImageResource(R.mipmap.icon_detail_micro_phone);
                        mute.setVisibility(View.GONE);
                    }
                    joinAdapter.setMap(joinUserMap);
                } else {
                    toastShort("静音失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("静音操作出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Only a failure gives feedback here. List updates come from the caller's refreshDetail or
     * from event 20028.
     */
    final void removeParticipant(String userID) {
        MeetingRTCClient.getInstance().removeParticipant(currentMeetingBean.getMeetingID(), userID, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    toastShort("移除失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("移除人员出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * On success the lists are reloaded. The originator change itself reaches this screen as event
     * 20029.
     */
    private void transferMeetingHost(String userID) {
        MeetingRTCClient.getInstance().transferMeetingHost(currentMeetingBean.getMeetingID(), userID, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    refreshDetail();
                } else {
                    toastShort("转让主持人失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("转让主持人出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Sends invitations for the given participants and reloads the lists on success.
     */
    private void invitePeople(List<MeetingUserBean> mudBeans) {
        MeetingRTCClient.getInstance().inviteParticipant(currentMeetingBean.getMeetingID(), mudBeans, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    refreshDetail();
                } else {
                    toastShort("邀请失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("邀请出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Shares the meeting with the selected users; both outcomes are reported by toast.
     */
    private void shareMeeting(List<UserInfoBean> userBeans) {
        MeetingRTCClient.getInstance().shareMeeting(currentMeetingBean.getMeetingID(), userBeans, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    toastShort("分享成功！");
                } else {
                    toastShort("分享失败！");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("分享出错：" + e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Join sequence: render views, the local surface unless observing, room listeners, capture
     * settings, publish, views and subscriptions for users already in the room, headset routing,
     * then the timer. Any exception aborts the join and finishes the activity.
     */
    private void startCall() {
        try {
            renderViewManager.initViews(this, isObserver, null);
            if (!isObserver) {
                localSurface = RongRTCEngine.getInstance().createVideoView(getApplicationContext());
                renderViewManager.userJoin(SDKInit.getUser().getUid(),
                        RongRTCCapture.getInstance().getTag(),
                        iUserName, isVideoMute ? "c_camera" : "o_camera");
                renderViewManager.setVideoView(true, SDKInit.getUser().getUid(),
                        RongRTCCapture.getInstance().getTag(), iUserName, localSurface,
                        isVideoMute ? "c_camera" : "o_camera");
            }

            rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
            rongRTCRoom.registerEventsListener(this);
            rongRTCRoom.registerStatusReportListener(this);
            rongRTCRoom.registerEglEventsListener(this);
            localUser = rongRTCRoom.getLocalUser();

            renderViewManager.setRongRTCRoom(rongRTCRoom);
            renderViewManager.setMeetingShowMode(VideoViewManager.MODE_AUDIO);
            RongRTCCapture.getInstance().setRongRTCVideoView(localSurface);
            // 增加视频数据监听
            boolean isCanGetVideoData = SessionManager.getInstance().getBoolean("ACQUISITIONMODE_KEY", true);
            RongRTCCapture.getInstance().setLocalVideoFrameListener(isCanGetVideoData, this);
            // 采集的PCM的数据
            RongRTCCapture.getInstance().setLocalAudioPCMBufferListener(this);
            // 远端的PCM的数据
            RongRTCCapture.getInstance().setRemoteAudioPCMBufferListener(this);
            // 使能扬声器，代替 muteSpeaker
            RongRTCCapture.getInstance().setEnableSpeakerphone(this.muteSpeaker);
            // 静音麦克风,代替 muteMicrophone
            RongRTCCapture.getInstance().muteMicrophone(this.muteMicrophone);

            publishResource();
            addAllVideoView();
            subscribeAll();
            renderViewManager.toggleLocalView(false);

            // Probes for a headset only if the receiver has not reported one yet: a connected
            // Bluetooth A2DP device gives type 0, a wired headset type 1, and neither leaves the
            // routing untouched.
            if (!HeadsetPlugReceiverState) {
                int headsetType = -1;
                if (BluetoothUtil.hasBluetoothA2dpConnected()) {
                    headsetType = 0;
                } else if (BluetoothUtil.isWiredHeadsetOn(this)) {
                    headsetType = 1;
                }
                if (headsetType != -1) {
                    onNotifyHeadsetState(true, headsetType);
                }
            }

            // First tick after one second. timeRun then reposts itself until removed.
            handler.postDelayed(timeRun, 1000);
            isInRoom = true;
        } catch (Exception e) {
            e.printStackTrace();
            toastShort("加入会议失败：" + e.getMessage());
            finish();
        }
    }

    private void addAllVideoView() {
        Map<String, RongRTCRemoteUser> remoteUsers = rongRTCRoom.getRemoteUsers();
        if (remoteUsers == null) {
            return;
        }
        Collection<RongRTCRemoteUser> collection = remoteUsers.values();
        for (RongRTCRemoteUser user : collection) {
            addNewRemoteView(user);
        }
    }

    /**
     * Observers publish nothing. Publishing also stops without a local user or when the IM
     * connection reports the network unavailable. Video tracks are disabled before the default
     * stream goes out, and the result is only logged.
     */
    private void publishResource() {
        if (isObserver) {
            return;
        }

        if (localUser == null) {
            Toast.makeText(AudioMeetingActivity.this
                    , "不在房间里", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            Toast.makeText(AudioMeetingActivity.this,
                    getResources().getString(R.string.Thecurrentnetworkisnotavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        List<RongRTCAVOutputStream> localStreams = localUser.getLocalAVStreams();
        if (isVideoMute) {
            for (RongRTCAVOutputStream stream : localStreams) {
                if (stream.getMediaType() == MediaType.VIDEO) {
                    stream.setResourceState(ResourceState.DISABLED);
                }
            }
        }
        localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                FinLog.v(TAG, "publish success()");
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "publish publish Failed()");
            }
        });
    }

    /**
     * Drops the last four characters of the stored string and parses the rest. A 7-character
     * value, for example, yields the number in its first three characters. Values of four
     * characters or fewer give 500, and a non-numeric prefix throws NumberFormatException.
     */
    private int getMaxBitRate() {
        String maxRate = SessionManager.getInstance().getString("BIT_RATE_MAX", this.getResources().getString(R.string.def_min_bitrate));
        int maxBitRate = 500;
        if (!TextUtils.isEmpty(maxRate) && maxRate.length() > 4) {
            maxBitRate = Integer.valueOf(maxRate.substring(0, maxRate.length() - 4));
            FinLog.v(TAG, "BIT_RATE_MAX=" + maxBitRate);
        }
        return maxBitRate;
    }

    /**
     * Same parsing as getMaxBitRate, with 100 as the fallback.
     */
    private int getMinBitRate() {
        String minRate = SessionManager.getInstance().getString("BIT_RATE_MIN", this.getResources().getString(R.string.def_min_bitrate));
        int minBitRate = 100;
        if (!TextUtils.isEmpty(minRate) && minRate.length() > 4) {
            minBitRate = Integer.valueOf(minRate.substring(0, minRate.length() - 4));
            FinLog.v(TAG, "BIT_RATE_MIN=" + minBitRate);
        }
        return minBitRate;
    }

    /**
     * Only the exact string "VP8" selects VP8; anything else, including no value, gives H264.
     */
    private RongRTCConfig.RongRTCVideoCodecs getVideoCodec() {
        String video = SessionManager.getInstance().getString("CODECS");
        if (!TextUtils.isEmpty(video)) {
            if ("VP8".equals(video)) {
                return RongRTCConfig.RongRTCVideoCodecs.VP8;
            }
        }
        return RongRTCConfig.RongRTCVideoCodecs.H264;
    }

    /**
     * Creates the recording directory if needed and returns a name built from the current
     * milliseconds with a .wav extension; the file itself is not created.
     */
    private String getAudioRecordFilePath() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/blink/audio_recording/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = dir + System.currentTimeMillis() + ".wav";
        return path;
    }

    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            updateTimer();
            handler.postDelayed(timeRun, 1000);
        }
    };

    /**
     * Advances the shared seconds counter and shows it formatted by Utils.parseTimeSeconds.
     */
    private void updateTimer() {
        time++;
        String txtTime = Utils.parseTimeSeconds(time);
        textViewTime.setText(txtTime);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, with no hour field. For example, 9 gives
     * "00:09", 75 gives "01:15", and 3725 gives "62:05".
     */
    private String getFormatTime(int time) {
        String result;
        if (time < 10) {
            result = "00:0" + time;
        } else if (time < 60) {
            result = "00:" + time;
        } else {
            if (time % 60 < 10) {
                if (time / 60 < 10) {
                    result = "0" + time / 60 + ":0" + time % 60;
                } else {
                    result = time / 60 + ":0" + time % 60;
                }
            } else {
                if (time / 60 < 10) {
                    result = "0" + time / 60 + ":" + time % 60;
                } else {
                    result = time / 60 + ":" + time % 60;
                }
            }
        }
        return result;
    }


    /**
     * Adds views and subscribes for the publishing user, syncs video state, then reloads
     * attributes. The member collections are rebuilt only when the attribute count differs from
     * mMembersMap's size.
     */
    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        // 远端用户发布资源
        FinLog.d("BUGTAGS", "--- onRemoteUserPublishResource ----- remoteUser: " + remoteUser);
        if (remoteUser == null) {
            return;
        }
        alertRemotePublished(remoteUser);
        updateResourceVideoView(remoteUser);
        rongRTCRoom.getRoomAttributes(null, new RongRTCDataResultCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> values) {
                if (mMembersMap == null || mMembersMap.size() == values.size()) {
                    return;
                }
                JSONObject member;
                try {
                    // Both collections are cleared and refilled from the attributes, so this path
                    // needs no duplicate check, unlike the initial load.
                    mMembersMap.clear();
                    mMembers.clear();
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        member = new JSONObject(entry.getValue());
                        UserInfo info = new UserInfo();
                        info.userName = member.getString("userName");
                        info.joinMode = member.getInt("joinMode");
                        info.userId = member.getString("userId");
                        info.timestamp = member.getLong("joinTime");
                        // 已经离开房间
                        if (rongRTCRoom.getRemoteUser(info.userId) == null &&
                                !TextUtils.equals(SDKInit.getUser().getUid(), info.userId)) {
                            continue;
                        }
                        mMembersMap.put(entry.getKey(), info);

                        ItemModel model = new ItemModel();
                        model.mode = mapMode(info.joinMode);
                        model.name = info.userName;
                        model.userId = info.userId;
                        model.joinTime = info.timestamp;
                        mMembers.add(model);
                        List<VideoViewManager.RenderHolder> giveRenders = renderViewManager.getViewHolderByUserId(entry.getKey());
                        for (VideoViewManager.RenderHolder renderHolder : giveRenders) {
                            if (TextUtils.equals(entry.getKey(), SDKInit.getUser().getUid())) {
                                renderHolder.updateUserInfo(getResources().getString(R.string.room_actor_me));
                            } else {
                                renderHolder.updateUserInfo(model.name);
                            }
                        }
                    }
                    updateMembersList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                LogUtil.e(errorCode.toString());
            }
        });
    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser remoteUser, RongRTCAVInputStream remoteAudioStream, boolean mute) {
        FinLog.d(TAG, "onRemoteUserAudioStreamMute remoteUser: " + remoteUser + " ,  mute :" + mute);
    }

    @Override
    public void onRemoteUserVideoStreamEnabled(final RongRTCRemoteUser remoteUser, final RongRTCAVInputStream videoInputStream, boolean enabled) {
        // 远端流开启关闭的回调
        FinLog.d(TAG, "onRemoteUserVideoStreamEnabled remoteUser: " + remoteUser + "  , enable :" + enabled);
        if (remoteUser == null || videoInputStream == null) {
            return;
        }
        updateVideoView(remoteUser, videoInputStream, enabled);
    }

    @Override
    public void onRemoteUserUnpublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> stream) {
        // 远端资源取消发布
        FinLog.d(TAG, "onRemoteUserUnpublishResource remoteUser: " + remoteUser);
        // Only video views are removed; an audio-only view stays until the user leaves or goes
        // offline.
        if (stream != null) {
            for (RongRTCAVInputStream streamItem : stream) {
                if (streamItem.getMediaType().equals(MediaType.VIDEO)) {
                    renderViewManager.removeVideoView(false, streamItem.getUserId(), streamItem.getTag());
                }
            }
        }
    }

    @Override
    public void onUserJoined(RongRTCRemoteUser remoteUser) {
        // 远端用户加入房间
        FinLog.d(TAG, "onUserJoined  remoteUser :" + remoteUser.getUserId());
    }

    /**
     * The name is looked up before exitRoom removes the user from mMembersMap; reversing the order
     * would show the raw user ID.
     */
    @Override
    public void onUserLeft(RongRTCRemoteUser remoteUser) {
        // 远端用户离开房间
        Toast.makeText(AudioMeetingActivity.this, getUserName(remoteUser.getUserId()) + " " + getResources().getString(R.string.rtc_quit_room), Toast.LENGTH_SHORT).show();
        exitRoom(remoteUser.getUserId());
    }

    @Override
    public void onUserOffline(RongRTCRemoteUser remoteUser) {
        // 与远端断开连接
        String message = getResources().getString(R.string.rtc_user_offline);
        Toast.makeText(AudioMeetingActivity.this, getUserName(remoteUser.getUserId()) + " " + message, Toast.LENGTH_SHORT).show();
        exitRoom(remoteUser.getUserId());
        // Losing the host clears adminUserId, which disables host-only actions until a
        // RoomInfoMessage marks a new master.
        if (remoteUser.getUserId().equals(adminUserId)) {
            adminUserId = null;
        }
    }

    /**
     * Falls back to the ID itself for an empty ID or an unknown member.
     */
    private String getUserName(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        UserInfo info = mMembersMap.get(userId);
        if (info == null) {
            return userId;
        }
        return info.userName;
    }

    @Override
    public void onVideoTrackAdd(String userId, String tag) {
        Log.i(TAG, "onVideoTrackAdd() userId: " + userId + " ,tag = " + tag);
    }

    @Override
    public void onFirstFrameDraw(String userId, String tag) {
        Log.i(TAG, "onFirstFrameDraw() userId: " + userId + " ,tag = " + tag);
    }

    /**
     * The dialog cannot be cancelled, so confirming it is the only way out, and that finishes the
     * activity.
     */
    @Override
    public void onLeaveRoom() {// 连接断开的回调方法，提示后退出界面
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getString(R.string.rtc_status_im_error));
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onReceiveMessage(Message message) {
        // 房间属性改变时 接收的消息，整个房间的所有人都能收到，来更新自己房间的属性列表
        MessageContent messageContent = message.getContent();
        FinLog.i(TAG, "onReceiveMessage()->" + messageContent);
        if (messageContent instanceof RoomInfoMessage) {
            RoomInfoMessage msg = (RoomInfoMessage) messageContent;
            ItemModel model = new ItemModel();
            model.name = msg.getUserName();
            model.mode = mapMode(msg.getJoinMode());
            model.userId = msg.getUserId();
            model.joinTime = msg.getTimeStamp();
            // Known member: its mode is updated, and a master flag naming someone new makes that
            // user the room host, with a toast. Unknown member: the user is inserted at the front,
            // and updateMembersList re-sorts the list.
            if (mMembersMap.containsKey(model.userId)) {
                for (ItemModel itemModel : mMembers) {
                    if (TextUtils.equals(itemModel.userId, model.userId)) {
                        itemModel.mode = model.mode;
                        break;
                    }
                }
                if (msg.isMaster() && !model.userId.equals(adminUserId)) {
                    adminUserId = model.userId;
                    if (model.userId.equals(SDKInit.getUser().getUid())) {
                        Toast.makeText(this, getResources().getString(R.string.member_operate_admin_me), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, model.name + " " + getResources().getString(R.string.member_operate_admin_new), Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(this, model.name + " " + getResources().getString(R.string.rtc_join_room), Toast.LENGTH_SHORT).show();
                mMembers.add(0, model);
            }

            UserInfo info = new UserInfo();
            info.userId = msg.getUserId();
            info.userName = msg.getUserName();
            info.joinMode = msg.getJoinMode();
            info.timestamp = msg.getTimeStamp();
            mMembersMap.put(msg.getUserId(), info);
            List<VideoViewManager.RenderHolder> giveRenders = renderViewManager.getViewHolderByUserId(msg.getUserId());
            for (VideoViewManager.RenderHolder renderHolder : giveRenders) {
                renderHolder.updateUserInfo(msg.getUserName());
                // Join mode 0 marks the user's views "o_camera" and mode 1 marks them "c_camera",
                // matching mapMode, where 1 is audio only.
                switch (msg.getJoinMode()) {
                    case 0:
                        renderHolder.CameraSwitch("o_camera");
                        break;
                    case 1:
                        renderHolder.CameraSwitch("c_camera");
                        break;
                }
            }
            updateMembersList();
        } else if (messageContent instanceof RoomKickOffMessage) {
            // A kick message is sent to the whole room, so each client checks whether it targets
            // itself. The target sets quitState 1, leaves, and posts KickEvent for the room.
            RoomKickOffMessage msg = (RoomKickOffMessage) messageContent;
            if (SDKInit.getUser().getUid().equals(msg.getUserId())) {
                quitState = 1;
                intendToLeave();
                EventBus.getDefault().post(new KickEvent(roomId));
            }
        }
    }

    /**
     * Turns a join mode into its label: 1 for audio, 0 for audio and video, and an empty string
     * for anything else.
     */
    private String mapMode(int mode) {
        if (mode == 1) {
            return getString(R.string.mode_audio);
        } else if (mode == 0) {
            return getString(R.string.mode_audio_video);
        }
        return "";
    }

    /**
     * Each level string is parsed as an integer. A non-numeric value throws, and the catch sits
     * outside the loop, so the remaining users are skipped for that callback.
     */
    @Override
    public void onAudioReceivedLevel(HashMap<String, String> map) {
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = "";
                int level = 0;
                if (entry.getKey() != null) {
                    key = entry.getKey().toString();
                }
                if (entry.getValue() != null) {
                    level = Integer.valueOf(entry.getValue().toString());
                }
                audiolevel(level, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local level is keyed by the default audio stream's media ID. An unparsable level counts
     * as 0, which hides the indicator.
     */
    @Override
    public void onAudioInputLevel(String level) {
        if (localUser == null) {
            return;
        }
        int num = 0;
        try {
            if (!TextUtils.isEmpty(level)) {
                num = Integer.valueOf(level);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        audiolevel(num, localUser.getDefaultAudioStream().getMediaId());
    }

    /**
     * The speed info is posted only when another member is present. The unstable-network check
     * runs on every report, and the per-stream list is rebuilt only while the render manager
     * exists.
     */
    @Override
    public void onConnectionStats(StatusReport statusReport) {
        if (mMembers != null && mMembers.size() > 1) {
            updateNetworkSpeedInfo(statusReport);
        }
        // 频繁收到丢包通知时弹出网络不稳定提示
        unstableNetworkToast(statusReport);
        //网络状态统计
        if (renderViewManager == null) {
            return;
        }

        parseToList(statusReport);
    }

    private void unstableNetworkToast(StatusReport statusReport) {

        // The first ten reports are only buffered. The next report triggers an evaluation of those
        // ten and is itself neither buffered nor counted.
        if (statusReportList != null && statusReportList.size() < 10) {
            statusReportList.add(statusReport);
        } else {
            // Counts, per user and stream, the buffered reports in which loss exceeds 30 for audio
            // or 15 for video, in both the send and receive directions.
            final Map<String, Map<String, Integer>> streamLossCounter = new HashMap<>();  // 按用户、流统计丢包次数
            Map<String, Integer> idCounter;
            for (StatusReport statusReport1 : statusReportList) {
                for (Map.Entry<String, StatusBean> entry : statusReport1.statusAudioSends.entrySet()) {
                    String uid = entry.getValue().uid;
                    String sid = entry.getValue().id;
                    if (!streamLossCounter.containsKey(uid)) {  // 遍历该用户对应的集合, 防止重复添加
                        streamLossCounter.put(uid, new HashMap<String, Integer>());
                    }

                    if (entry.getValue().packetLostRate > 30) {
                        // 本端发送, 丢包率大于 30%
                        idCounter = streamLossCounter.get(uid);
                        if (!idCounter.containsKey(sid)) {
                            idCounter.put(sid, 0);
                        }
                        idCounter.put(sid, idCounter.get(sid) + 1);
                    }
                }

                for (Map.Entry<String, StatusBean> entry : statusReport1.statusVideoSends.entrySet()) {
                    String uid = entry.getValue().uid;
                    String sid = entry.getValue().id;
                    if (!streamLossCounter.containsKey(uid)) {
                        streamLossCounter.put(uid, new HashMap<String, Integer>());
                    }

                    if (entry.getValue().packetLostRate > 15) { // 视频
                        idCounter = streamLossCounter.get(uid);
                        if (!idCounter.containsKey(sid)) {
                            idCounter.put(sid, 0);
                        }
                        idCounter.put(sid, idCounter.get(sid) + 1);
                    }
                }

                for (Map.Entry<String, StatusBean> entry : statusReport1.statusAudioRcvs.entrySet()) {
                    String uid = entry.getValue().uid;
                    String sid = entry.getValue().id;
                    if (!streamLossCounter.containsKey(uid)) {  // 遍历该用户对应的集合, 防止重复添加
                        streamLossCounter.put(uid, new HashMap<String, Integer>());
                    }

                    if (entry.getValue().packetLostRate > 30) {
                        // 本端接收, 丢包率大于 30%
                        idCounter = streamLossCounter.get(uid);
                        if (!idCounter.containsKey(sid)) {
                            idCounter.put(sid, 0);
                        }
                        idCounter.put(sid, idCounter.get(sid) + 1);
                    }
                }

                for (Map.Entry<String, StatusBean> entry : statusReport1.statusVideoRcvs.entrySet()) {
                    String uid = entry.getValue().uid;
                    String sid = entry.getValue().id;
                    if (!streamLossCounter.containsKey(uid)) {
                        streamLossCounter.put(uid, new HashMap<String, Integer>());
                    }

                    if (entry.getValue().packetLostRate > 15) { // 视频
                        idCounter = streamLossCounter.get(uid);
                        if (!idCounter.containsKey(sid)) {
                            idCounter.put(sid, 0);
                        }
                        idCounter.put(sid, idCounter.get(sid) + 1);
                    }
                }
            }
            statusReportList.clear();

            boolean check = false;
            String userName = "";
            for (Map.Entry<String, Map<String, Integer>> entry : streamLossCounter.entrySet()) { // 某用户上行或下行连续发生卡顿
                String uid = entry.getKey();
                Map<String, Integer> tempIdCounter = entry.getValue();
                for (Map.Entry<String, Integer> entry1 : tempIdCounter.entrySet()) {
                    // A stream counted in more than 5 of the 10 reports adds its user's name once,
                    // with names joined by commas. For example, user B's audio lossy in 7 reports
                    // gives 7 > 5, so B is named. Users missing from mMembersMap are never named.
                    if (entry1.getValue() > 5 && mMembersMap != null && mMembersMap.containsKey(uid)
                            && !userName.contains(mMembersMap.get(uid).userName)) {
                        if (check) {
                            userName += ", ";
                        }
                        userName += mMembersMap.get(uid).userName;
                        check = true;
                    }
                }
            }

            final String tips = String.format(getString(R.string.network_tip), userName);
            final boolean check_ = check;
            // The banner is updated on the UI thread. When shown, it hides again after 3 seconds
            // through the activity handler; otherwise it is hidden right away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (check_) {
                        layoutNetworkStatusInfo.setVisibility(View.VISIBLE);
                        txtViewNetworkStatusInfo.setText(tips);
                        txtViewNetworkStatusInfo.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutNetworkStatusInfo.setVisibility(View.GONE);
                                txtViewNetworkStatusInfo.setVisibility(View.GONE);
                            }
                        }, 1000 * 3L);
                    } else {
                        layoutNetworkStatusInfo.setVisibility(View.GONE);
                        txtViewNetworkStatusInfo.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Loss below 15 cancels the alarm. Loss at or above 15 starts a repeating timer firing at once
     * and then every timerPeriod ms, if none is running. The rate captured at that start is the
     * one every later tick uses.
     */
    private void networkObserverTimer(final float packetLoseRate) {
        if (packetLoseRate < 15) {
            if (networkObserverTimer != null) {
                networkObserverTimer.cancel();
                networkObserverTimer = null;
            }
        } else {
            if (networkObserverTimer == null) {
                networkObserverTimer = new Timer("NetWorkObserverTimer");
                networkObserverTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        playTipsSound(packetLoseRate);
                    }
                }, 0, timerPeriod);
            }
        }
    }

    /**
     * Any previous SoundPool is released before a new one loads the network-error sound, which
     * plays as soon as loading completes, alongside an unstable-connection toast.
     */
    private void playTipsSound(final float paketLoseRate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paketLoseRate >= 15) {
                    FinLog.v(TAG, "loss rate > 15, play Sound !");
                    if (mSoundPool != null) {
                        mSoundPool.release();
                    }
                    if (AudioMeetingActivity.this.playSound) {
                        AudioMeetingActivity.this.playSound = false;
                        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        mSoundPool.load(AudioMeetingActivity.this, R.raw.voip_network_error_sound, 0);
                        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1);
                            }
                        });
                        String errorStr = getString(R.string.rtc_unstable_call_connection);
                        Toast toast = Toast.makeText(AudioMeetingActivity.this, errorStr, Toast.LENGTH_SHORT);
                        toast.show();
                        AudioMeetingActivity.this.playSound = true;
                    }
                }
            }
        });
    }

    /**
     * For each video stream, a DISABLED state marks the view "c_camera", and rendering is turned
     * on only when the state is NORMAL.
     */
    private void updateResourceVideoView(RongRTCRemoteUser remoteUser) {
        List<RongRTCAVInputStream> inputStreams = remoteUser.getRemoteAVStreams();
        for (RongRTCAVInputStream inputStream : inputStreams) {

            ResourceState state = inputStream.getResourceState();
            if (inputStream.getMediaType() == MediaType.VIDEO && renderViewManager != null) {
                FinLog.v(TAG, "updateResourceVideoView userId = " + remoteUser.getUserId() + " state = " + state);
                renderViewManager.updateTalkType(remoteUser.getUserId(), inputStream.getTag(), state == ResourceState.DISABLED ? "c_camera" : "o_camera");
                inputStream.setVideoDisplayRenderer((inputStream.getResourceState() == ResourceState.NORMAL));
            }
        }
    }


    /**
     * Same marking as updateResourceVideoView, but driven by the enabled flag from the engine
     * callback.
     */
    private void updateVideoView(RongRTCRemoteUser remoteUser, RongRTCAVInputStream inputStream, boolean enable) {
        if (renderViewManager != null) {
            FinLog.v(TAG, "updateVideoView userId = " + remoteUser.getUserId() + " state = " + enable);
            renderViewManager.updateTalkType(remoteUser.getUserId(), inputStream.getTag(), enable ? "o_camera" : "c_camera");
            inputStream.setVideoDisplayRenderer(enable);
        }
    }


    /**
     * Creates any missing views before subscribing to every stream the user publishes; the
     * subscribe outcome is ignored.
     */
    private void alertRemotePublished(final RongRTCRemoteUser remoteUser) {
        Log.i(TAG, "alertRemotePublished() start");

        addNewRemoteView(remoteUser);

        remoteUser.subscribeAVStream(remoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {

            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {

            }
        });
    }

    /**
     * Subscribes to every stream of every remote user already in the room, skipping users with no
     * stream list. Each success re-syncs that user's video view state.
     */
    private void subscribeAll() {
        if (rongRTCRoom == null || rongRTCRoom.getRemoteUsers() == null) {
            return;
        }
        Map<String, RongRTCRemoteUser> remoteUsers = rongRTCRoom.getRemoteUsers();
        Collection<RongRTCRemoteUser> collection = remoteUsers.values();

        for (final RongRTCRemoteUser remoteUser : collection) {
            if (remoteUser.getRemoteAVStreams() == null) {
                continue;
            }
            remoteUser.subscribeAVStream(remoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                @Override
                public void onUiSuccess() {
                    updateResourceVideoView(remoteUser);
                }

                @Override
                public void onUiFailed(RTCErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Video streams are queued first. The audio stream tagged "RongCloudRTC" is kept as a fallback
     * only when no video is queued. For example, a user publishing just that audio gets a single
     * view marked "c_camera".
     */
    private void addNewRemoteView(RongRTCRemoteUser remoteUser) {
        List<RongRTCAVInputStream> aVStreams = remoteUser.getRemoteAVStreams();
        List<RongRTCAVInputStream> giveRenders = new ArrayList<>();
        // 一个用户可以发布两路视频流，移除音频视图，只为同时保留一路视频视图，先添加视频流，若没有视频流，再添加音频流
        boolean bHadRongCloudRTCTag = false;
        RongRTCAVInputStream audioStream = null;
        for (RongRTCAVInputStream stream : aVStreams) {
            if (stream.getMediaType() == MediaType.VIDEO) {
                giveRenders.add(stream);
                if (TextUtils.equals(stream.getTag(), "RongCloudRTC")) {
                    bHadRongCloudRTCTag = true;
                }
            } else if (stream.getMediaType() == MediaType.AUDIO) {
                RongRTCVideoView videoView = stream.getRongRTCVideoView();
                // Removal needs a "RongCloudRTC" video stream earlier in the list than the audio
                // stream, so the outcome depends on the order of the streams.
                if (videoView != null && bHadRongCloudRTCTag) {
                    renderViewManager.removeVideoView(remoteUser.getUserId());
                }
                if ("RongCloudRTC".equals(stream.getTag())) {
                    audioStream = stream;
                }
            }
        }
        // 若没有视频流，将音频流作为音频渲染视图显示（无视频视图）
        if (giveRenders.isEmpty() && audioStream != null) {
            giveRenders.add(audioStream);
        }

        if (giveRenders.size() > 0) {
            for (RongRTCAVInputStream stream : giveRenders) {
                // Streams that already have a view are skipped, so repeated publish callbacks for
                // the same user do not add duplicate views.
                if (stream == null || stream.getRongRTCVideoView() != null) {
                    continue;
                }
                FinLog.v(TAG, "addNewRemoteView");
                renderViewManager.hasConnectedUser();
                UserInfo userInfo = mMembersMap.get(remoteUser.getUserId());
                String userName = "";
                if (userInfo != null) {
                    userName = userInfo.userName;
                }
                String cam_switch = stream.getMediaType() == MediaType.AUDIO ? "c_camera" : "o_camera";
                renderViewManager.userJoin(remoteUser.getUserId(), stream.getTag(), userName, cam_switch);
                RongRTCVideoView remoteVideoView = RongRTCEngine.getInstance().createVideoView(getApplicationContext());
                renderViewManager.setVideoView(false, stream.getUserId(), stream.getTag(), remoteUser.getUserId(), remoteVideoView, cam_switch);
                stream.setRongRTCVideoView(remoteVideoView);
            }
        }
    }

    /**
     * Forwards send and receive bit rates as message 1 to the speed handler, but only when one is
     * set.
     */
    private void updateNetworkSpeedInfo(StatusReport statusReport) {
        if (networkSpeedHandler != null) {
            android.os.Message msg = new android.os.Message();
            Bundle bundle = new Bundle();
            msg.what = 1;
            bundle.putLong("send", statusReport.bitRateSend);
            bundle.putLong("rcv", statusReport.bitRateRcv);
            msg.setData(bundle);
            networkSpeedHandler.sendMessage(msg);
        }
    }

    List<StatusBean> statusBeanList = new ArrayList<>();

    /**
     * Rebuilds the flat stat list on each report, in this order: video received, video sent, audio
     * sent, audio received.
     */
    private void parseToList(StatusReport statusReport) {
        statusBeanList.clear();
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }

        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
    }

    /**
     * isConnected is cleared first so onDestroy does not quit a second time. This user's attribute
     * is deleted so other clients drop it when they rebuild members. Success and failure of
     * quitRoom both close the audio manager, cancel the progress dialog and finish; only success
     * shows a toast chosen by quitState.
     */
    private void disconnect() {
        isConnected = false;
        AppDialogUtil.getInstance(this).showProgressDialog("断开连接中");
        if (rongRTCRoom != null) {
            List<String> keys = new ArrayList<>();
            keys.add(SDKInit.getUser().getUid());
            rongRTCRoom.deleteRoomAttributes(keys, null, null);
        }
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                FinLog.i(TAG, "quitRoom()->onUiSuccess");
                isInRoom = false;
                if (quitState == 0) {
                    toastShort(getResources().getString(R.string.quit_room_success));
                } else if (quitState == 1) {
                    toastShort("您已被移出群聊！");
                } else {
                    toastShort("会议已结束");
                }
                if (audioManager != null) {
                    audioManager.close();
                    audioManager = null;
                }
                AppDialogUtil.getInstance(AudioMeetingActivity.this).cancelProgressDialog();
                finish();
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                FinLog.i(TAG, "quitRoom()->onUiFailed : " + errorCode);
                if (audioManager != null) {
                    audioManager.close();
                    audioManager = null;
                }
                AppDialogUtil.getInstance(AudioMeetingActivity.this).cancelProgressDialog();
                finish();
            }
        });
    }

    /**
     * Logs memory figures once a second while the handler exists; onDestroy removes it before
     * nulling the handler.
     */
    private Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            getSystemMemory();
            if (handler != null) {
                handler.postDelayed(memoryRunnable, 1000);
            }
        }
    };

    private void getSystemMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        FinLog.e(TAG, "max Memory:" + Long.toString(maxMemory / (1024 * 1024)));
        long freeMemory = rt.freeMemory();

        FinLog.e(TAG, "free Memory:" + freeMemory / (1024 * 1024) + "m");
        long totalMemory = rt.totalMemory();
        FinLog.e(TAG, "total Memory:" + totalMemory / (1024 * 1024) + "m");

        FinLog.e(TAG, "系统是否处于低Memory运行：" + mi.lowMemory);
        // The threshold in bytes is shifted right by 10 and divided by 1024 to give megabytes. For
        // example, 209715200 bytes gives 204800 and then 200 m.
        FinLog.e(TAG, "当系统剩余Memory低于" + (mi.threshold >> 10) / 1024 + "m时就看成低内存运行");
    }

    private void showToastLengthLong(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Removes the user's views and map entry, deletes the last matching entry in mMembers, then
     * refreshes the header, counts and lists.
     */
    private void exitRoom(String userId) {
        renderViewManager.delSelect(userId);
        renderViewManager.removeVideoView(userId);
        renderViewManager.hasConnectedUser();
        mMembersMap.remove(userId);

        for (int i = mMembers.size() - 1; i >= 0; i--) {
            ItemModel mem = mMembers.get(i);
            if (TextUtils.equals(mem.userId, userId)) {
                mMembers.remove(i);
                break;
            }
        }
        updateMembersList();
    }

    /**
     * View changes are posted to the UI thread. Levels above 0 show the indicator, except for this
     * user while the mic is muted. Keys without a connected render are ignored.
     */
    private void audiolevel(final int val, final String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (renderViewManager != null && renderViewManager.connetedRemoteRenders != null && renderViewManager.connetedRemoteRenders.containsKey(key)) {
                    if (val > 0) {
                        if (key.equals(RongIMClient.getInstance().getCurrentUserId()) && muteMicrophone) {
                            renderViewManager.connetedRemoteRenders.get(key).coverView.closeAudioLevel();
                        } else {
                            renderViewManager.connetedRemoteRenders.get(key).coverView.showAudioLevel();
                        }
                    } else {
                        renderViewManager.connetedRemoteRenders.get(key).coverView.closeAudioLevel();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The checked state is taken as the mute flag, then the lists reload so the rows show the
        // new state.
        if (viewId == R.id.iv_video_meeting_speak) {
            boolean checked = ((CheckBox) view).isChecked();
            onToggleMic(checked);
            refreshDetail();
        } else if (viewId == R.id.iv_video_meeting_loudspeaker) {
            // Rapid repeat taps are rejected with a "processing" toast before the speakerphone
            // state is changed.
            if (isFastDoubleClick()) {
                ToastUtil.showShortToast(this, R.string.rtc_processing);
                return;
            }
            destroyPopupWindow();
            CheckBox loudSpeakerCheckBox = (CheckBox) view;
            RongRTCCapture.getInstance().setEnableSpeakerphone(loudSpeakerCheckBox.isChecked());
            onToggleSpeaker(loudSpeakerCheckBox.isChecked());
        }
    }

    /**
     * Kicking works by sending a RoomKickOffMessage into the room; the target client handles it in
     * onReceiveMessage. Targeting this user does nothing, and the send is skipped if the activity
     * is already finishing.
     */
    private void kickMember(String memberId, String memberName) {
        if (SDKInit.getUser().getUid().equals(memberId)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AudioMeetingActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(String.format(getString(R.string.member_operate_kick), memberName));
        builder.setPositiveButton("取消", (di, i) -> {
            di.dismiss();
        });
        builder.setNegativeButton("移除该成员", (di, i) -> {
            if (isFinishing()) {
                return;
            }
            RoomKickOffMessage kickMsg = new RoomKickOffMessage(memberId);
            rongRTCRoom.sendMessage(roomId, kickMsg, null);
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Runs only when this user is the room host and someone else is present. After sorting, the
     * host sits at index 0, so index 1 is the earliest other member. For example, members [me, B,
     * C] give B. B's attribute is rewritten with master 1 and sent with a RoomInfoMessage, so
     * every client updates adminUserId.
     */
    private void selectAdmin() {
        if (SDKInit.getUser().getUid().equals(adminUserId)) {
            if (mMembersMap.size() > 1) {
                UserInfo userInfo = mMembersMap.get(mMembers.get(1).userId);
                if (userInfo == null) {
                    return;
                }
                RoomInfoMessage message = new RoomInfoMessage(userInfo.userId, userInfo.userName, userInfo.joinMode, userInfo.timestamp, true);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.userId);
                    jsonObject.put("userName", userInfo.userName);
                    jsonObject.put("joinMode", userInfo.joinMode);
                    jsonObject.put("joinTime", userInfo.timestamp);
                    jsonObject.put("master", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rongRTCRoom.setRoomAttributeValue(jsonObject.toString(), userInfo.userId, message, null);
            }
        }
    }

    /**
     * Re-sorts, writes the header with the in-room count, requests the totals, redraws the head
     * grid and reloads both lists.
     */
    private void updateMembersList() {
        sortRoomMembers();
        if (currentMeetingBean != null) {
            textViewRoomNumber.setText(currentMeetingBean.getMeetingName() + "(" + mMembers.size() + ")");
        }
        getPeople();
        audioHeadImageAdapter.setNewData(mMembers);
        refreshDetail();
    }

    /**
     * Observers lose the mic button; the speaker button stays visible in both cases.
     */
    private void toggleCameraMicViewStatus() {
        if (isObserver) {
            btnMuteSpeaker.setVisibility(View.VISIBLE);
            btnMuteMic.setVisibility(View.GONE);
        } else {
            btnMuteSpeaker.setVisibility(View.VISIBLE);
            btnMuteSpeaker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the foreground during a call, capture restarts and the floating window is
        // removed.
        if (isInRoom) {
            RongRTCLocalSourceManager.getInstance().startCapture();
            FloatingWindowUtil.stopFloatingAudioDisplayService(AudioMeetingActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground during a call stops camera capture and shows the floating audio
        // window when overlays are allowed.
        if (isInRoom) {
            RongRTCCapture.getInstance().stopCameraCapture();
            if (FloatingWindowUtil.canDrawOverlays(AudioMeetingActivity.this)) {
                FloatingWindowUtil.startFloatingAudioDisplayService(AudioMeetingActivity.this, null);
            }
        }
    }

    /**
     * Headset type 0 is Bluetooth and type 1 is wired. On plug-in, Bluetooth audio is routed
     * through SCO in communication mode with the speaker off, and any headset disables the speaker
     * button.
     */
    @Override
    public void onNotifyHeadsetState(boolean plugged, int headsetType) {
        try {
            if (plugged) {
                HeadsetPlugReceiverState = true;
                // 插入了耳机，0 为蓝牙耳机
                if (headsetType == 0) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
                if (btnMuteSpeaker != null) {
                    btnMuteSpeaker.setBackgroundResource(R.mipmap.img_capture_gray);
                    btnMuteSpeaker.setSelected(false);
                    btnMuteSpeaker.setEnabled(false);
                    btnMuteSpeaker.setClickable(false);
                }
            } else {
                // 拔出了耳机
                // 有线耳机拔出时蓝牙还在连接，直接return，避免影响蓝牙音频的路由
                if (headsetType == 1) {
                    boolean isA2dpConnected = BluetoothUtil.hasBluetoothA2dpConnected();
                    if (isA2dpConnected) {
                        return;
                    }
                }
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    if (headsetType == 0) {
                        audioManager.stopBluetoothSco();
                        audioManager.setBluetoothScoOn(false);
                        audioManager.setSpeakerphoneOn(!muteSpeaker);
                    }
                }
                if (btnMuteSpeaker != null) {
                    btnMuteSpeaker.setBackgroundResource(R.drawable.selector_checkbox_capture);
                    btnMuteSpeaker.setSelected(false);
                    btnMuteSpeaker.setEnabled(true);
                    btnMuteSpeaker.setClickable(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the filter option on, the beauty filter is created lazily on the first frame and
     * applied only to frames whose capture data type flag is true. The frame is returned in every
     * case.
     */
    @Override
    public RTCVideoFrame processVideoFrame(RTCVideoFrame rtcVideoFrame) {
        if (isGPUImageFliter) {
            if (beautyFilter == null) {
                beautyFilter = new GPUImageBeautyFilter();
            }
            if (rtcVideoFrame.getCurrentCaptureDataType()) {
                int textureId = beautyFilter.draw(rtcVideoFrame.getWidth(), rtcVideoFrame.getHeight(), rtcVideoFrame.getTextureId());
                rtcVideoFrame.setTextureId(textureId);
            }
        }

        return rtcVideoFrame;
    }

    /**
     * Debug PCM outputs, opened by createDebugPcmFile and closed in onDestroy, and only when
     * writePcmFileForDebug is set.
     */
    @Nullable
    private FileOutputStream localFileStream;
    @Nullable
    private FileOutputStream remoteFileStream;
    @Nullable
    private FileChannel localFileChanel;
    @Nullable
    private FileChannel remoteFileChanel;

    @Override
    public byte[] onLocalBuffer(RTCAudioFrame rtcAudioFrame) {
        // The bytes are cloned before wrapping, so the file write never touches the engine's
        // buffer; the frame's own bytes are returned untouched.
        if (writePcmFileForDebug) {
            byte[] output = rtcAudioFrame.getBytes();
            byte[] data = output.clone();
            ByteBuffer buffer = ByteBuffer.wrap(data);
            writePcmBuffer(buffer, localFileChanel);
        }
        // 将mic 采集到的音频数据进行处理或替换后送出去
        return rtcAudioFrame.getBytes();
    }

    @Override
    public byte[] onRemoteBuffer(RTCAudioFrame rtcAudioFrame) {
        // Same copy-and-write as onLocalBuffer, for the mixed remote audio.
        if (writePcmFileForDebug) {
            byte[] output = rtcAudioFrame.getBytes();
            byte[] data = output.clone();
            ByteBuffer buffer = ByteBuffer.wrap(data);
            writePcmBuffer(buffer, remoteFileChanel);
        }
        // 将远端混音后的音频数据进行原样输出或替换
        return rtcAudioFrame.getBytes();
    }

    /**
     * create audio pcm file for debug.
     */
    private void createDebugPcmFile() {
        // Files are named userId_roomId_local.pcm and userId_roomId_remote.pcm under a "webrtc"
        // folder on external storage, and any existing file is replaced. An IOException leaves the
        // unopened channels null, so writePcmBuffer skips them.
        try {
            String roomId = "";
            if (CenterManager.getInstance().getRongRTCRoom() != null) {
                roomId = CenterManager.getInstance().getRongRTCRoom().getRoomId();
            }
            String localPcmFileName = RongIMClient.getInstance().getCurrentUserId() + "_" + roomId + "_" + "local.pcm";
            String remotePcmFileName = RongIMClient.getInstance().getCurrentUserId() + "_" + roomId + "_" + "remote.pcm";
            File pcmFilePath = Environment.getExternalStorageDirectory();
            File pcmFileDir = new File(pcmFilePath.getAbsoluteFile(), "webrtc");
            pcmFileDir.mkdir();
            File pcmFile = new File(pcmFileDir.getAbsoluteFile(), localPcmFileName);
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            pcmFile.createNewFile();
            localFileStream = new FileOutputStream(pcmFile);
            localFileChanel = localFileStream.getChannel();
            RLog.d(TAG, "create file success " + pcmFile.getAbsolutePath());

            File remotePcmFile = new File(pcmFileDir.getAbsoluteFile(), remotePcmFileName);
            if (remotePcmFile.exists()) {
                remotePcmFile.delete();
            }
            remotePcmFile.createNewFile();
            remoteFileStream = new FileOutputStream(remotePcmFile);
            remoteFileChanel = remoteFileStream.getChannel();
            RLog.d(TAG, "create file success " + remotePcmFile.getAbsolutePath());
        } catch (IOException e) {
            RLog.d(TAG, "create file failed");
        }
    }


    /**
     * write audio pcm buffer to file.
     */
    private void writePcmBuffer(ByteBuffer buffer, FileChannel fileChannel) {
        // A null channel, meaning the file was never opened, is silently skipped.
        if (fileChannel != null) {
            try {
                fileChannel.write(buffer);
                Log.d(TAG, "write buffer success.");
            } catch (IOException e) {
                RLog.d(TAG, "write file failed");
            }
        }
    }

    /**
     * The channel is closed before the stream is flushed and closed; an IOException at any step is
     * logged and abandons the remaining steps.
     */
    private void closePcmFile(@Nullable FileChannel fileChannel, @Nullable FileOutputStream fileOutputStream) {
        try {
            if (fileChannel != null) {
                fileChannel.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            RLog.d(TAG, "close file failed");
        }
    }

    @Override
    public void onCreateEglFailed(String userId,String tag, Exception e) {
        ToastUtil.showShortToast(AudioMeetingActivity.this, "onCreateEglFailed:" + e.getMessage());
    }

    /**
     * Runs on the main thread through EventBus and simply closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOfflineEvent(KickedOfflineEvent event) {
        Log.i(TAG, "kicked offline ");
        finish();
    }

    /**
     * The popup is created once, and its dismiss listener restores the window alpha to 1. Each
     * show dims the window to 0.8, sets a background and outside touch, and anchors the popup at
     * the bottom right.
     */
    protected void initPopWindow(View view) {
        if (popupWindow2 == null) {
            popupWindow2 = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // 当PopupWindow消失的时候,恢复背景的操作
            popupWindow2.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            });

        }
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow2.setTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setAnimationStyle(R.style.customAnimation);
        popupWindow2.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, DensityUtil.dip2px(AudioMeetingActivity.this, 5), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the meeting is left only through the close or shrink
        // buttons.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void receiveStickyEvent(MessageEventSDK event) {
        // Each event carries a meeting ID and is ignored unless it matches this meeting. The mic
        // events act only when the checkbox differs from the target state, and they go through
        // performClick so the usual onClick path runs.
        if (currentMeetingBean  == null) {
            return;
        }
        String currentMeeting = currentMeetingBean.getMeetingID();
        if (20022 == event.eventType) {
            // 关闭麦克风
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)){
                if (btnMuteMic != null && !btnMuteMic.isChecked()) {
                    btnMuteMic.performClick();
                }
            }
        } else if (20023 == event.eventType) {
            // 打开麦克风
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)){
                if (btnMuteMic != null && btnMuteMic.isChecked()) {
                    btnMuteMic.performClick();
                }
            }

        } else if (20024 == event.eventType) {
            // 允许加入
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)) {
                // Join-rule events call changeJoin only when the local flag differs, since the
                // server already holds the new value.
                if (!isAllowJoin) {
                    currentMeetingBean.setAllowJoin(1);
                    changeJoin();
                }
            }

        } else if (20025 == event.eventType) {
            // 禁止加入
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)) {
                if (isAllowJoin) {
                    currentMeetingBean.setAllowJoin(0);
                    changeJoin();
                }
            }

        } else if (20029 == event.eventType) {
            // 主持人变更
            JSONObject jsonObject = (JSONObject)event.data;
            String meetingIDOfSwitchHost = jsonObject.optString("meetingID");
            String newOriginatorID = jsonObject.optString("newOriginatorID");
            if (!TextUtils.isEmpty(meetingIDOfSwitchHost) && meetingIDOfSwitchHost.equals(currentMeeting)) {
                if (!TextUtils.isEmpty(newOriginatorID)) {
                    currentMeetingBean.setOriginatorID(newOriginatorID);
                    joinAdapter.setAdminId(newOriginatorID);
                    refreshDetail();
                }
            }
        } else if (20026 == event.eventType) {
            // 被移出会议
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)) {
                // Being removed sets quitState 1 and leaves without a host handoff. The
                // meeting-ended event sets quitState 2 before quitMeeting, which also skips
                // selectAdmin.
                quitState = 1;
                intendToLeave();
            }
        } else if (20027 == event.eventType) {
            // 会议结束
            String eventMeetingId = (String)event.data;
            if (!TextUtils.isEmpty(eventMeetingId) && eventMeetingId.equals(currentMeeting)) {
                quitState = 2;
                quitMeeting();
            }
        } else if (20028 == event.eventType) {
            // 移除参会人员
            JSONObject jsonObject = (JSONObject)event.data;
            String idForArr = jsonObject.optString("userIDs");
            String idOfRemoveParticipants = jsonObject.optString("meetingID");
            if (!TextUtils.isEmpty(idOfRemoveParticipants) && idOfRemoveParticipants.equals(currentMeeting)) {
                if (!TextUtils.isEmpty(idForArr)) {
                    refreshDetail();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ChoosePersonParamsBean bean;
        // Code 1 turns the picked users into invitations and refreshes at once, and invitePeople
        // refreshes again on success. Code 2 shares the meeting with the picked users. Both expect
        // a non-null data intent when the result is OK.
        switch (requestCode) {
            case 1:  // 邀请成员
                if (resultCode == RESULT_OK) {
                    bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    List<UserInfoBean> userBeanList = bean.getSelectedUsers();
                    List<MeetingUserBean> mudBeans = MeetingUtil.parseFromUserInfoList(userBeanList, meetingID);
                    invitePeople(mudBeans);
                    refreshDetail();
                }
                break;
            case 2:  // 分享
                if (resultCode == RESULT_OK) {
                    bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    List<UserInfoBean> userBeanList2 = bean.getSelectedUsers();
                    shareMeeting(userBeanList2);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is reused, and its listener is set again on each show. Share opens the picker
     * with both lists preselected under request code 2. Copy puts an invitation text with subject,
     * start time and invite code on the clipboard.
     */
    private void showShareMeetingDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(AudioMeetingActivity.this);
        }

        shareDialog.setOnShareClickListenser(new ShareDialog.OnShareClickListenser() {
            @Override
            public void OnShareClick(ShareDialog shareDialog) {
                shareDialog.cancel();
                ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
                bean.setActionType("ACTION_TRANSMIT_MSG");
                bean.setChooseMyself(false);
                bean.setShowChooseAllBtn(true);
                bean.setMaxCount(-1);
                List<MeetingUserBean> joinUser, notJoinUser;
                joinUser = joinAdapter.getData();
                notJoinUser = notJoinAdapter.getData();
                List<UserInfoBean> joinInfoList, notJoinInfoList;
                joinInfoList = MeetingUtil.parseFromMeetingUserBeanList(joinUser, false);
                notJoinInfoList = MeetingUtil.parseFromMeetingUserBeanList(notJoinUser, false);
                List<UserInfoBean> infoList = new ArrayList<>();
                infoList.addAll(joinInfoList);
                infoList.addAll(notJoinInfoList);
                bean.setSelectedUsers(infoList);
                ARouter.getInstance().build("/contact/select_user")
                        .withSerializable("selectedpeopleparambean", bean)
                        .navigation(AudioMeetingActivity.this, 2);
            }

            @Override
            public void OnCopyClick(ShareDialog shareDialog) {
                shareDialog.cancel();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", new StringBuffer().append(SDKInit.getUser().getName()).append("邀请你参加会议").append("\r\n")
                        .append("主题：").append(currentMeetingBean.getMeetingName()).append("\r\n")
                        .append("时间：").append(currentMeetingBean.getStartTime()).append("\r\n").append("\r\n")
                        .append("入会口令：").append(currentMeetingBean.getInviteCode()).append("\r\n").append("拷贝口令，打开加入会议界面，粘贴口令即可点击加入"));
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShortToast(AudioMeetingActivity.this, "复制成功");
            }
        });
        shareDialog.show();
    }

    @Override
    public void onKickedByServer() {
    }
}
