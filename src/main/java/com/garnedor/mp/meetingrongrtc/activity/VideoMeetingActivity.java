/*
 * Runs the in-call screen of a video meeting. It attaches to the RTC room held by CenterManager,
 * publishes the local camera and microphone, subscribes to every remote user's streams and lays
 * out their tiles through VideoViewManager. Two member models run side by side: mMembers and
 * mMembersMap come from room attributes and in-room messages and drive the tiles, the waiting tip
 * and the header count, while joinUserMap and notJoinUserMap are filled page by page from
 * MeetingRTCClient and drive the attendee popup's joined and not-joined tabs. Startup goes from
 * initDataView through checkPermissions to startCall, which registers this activity as the room's
 * event, status-report and EGL listener; leaving goes through intendToLeave and disconnect, which
 * quit the room and finish. Host actions are sent to the server and reach the UI only on success,
 * and server push events in receiveStickyEvent apply the same changes when another client made
 * them.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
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
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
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
import cn.rongcloud.rtc.core.CameraVideoCapturer;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.meetingrongrtc.MeetingUtil;
import com.garnedor.mp.meetingrongrtc.adapter.PeopleDetailAdapter;
import com.garnedor.mp.meetingrongrtc.adapter.ViewPagerAdapter;
import com.garnedor.mp.meetingrongrtc.bean.ItemModel;
import com.garnedor.mp.meetingrongrtc.bean.KickEvent;
import com.garnedor.mp.meetingrongrtc.bean.KickedOfflineEvent;
import com.garnedor.mp.meetingrongrtc.bean.RongRTCDeviceType;
import com.garnedor.mp.meetingrongrtc.bean.UserInfo;
import com.garnedor.mp.meetingrongrtc.customView.dialog.ShareDialog;
import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingWindowUtil;
import com.garnedor.mp.meetingrongrtc.manager.AppRTCAudioManager;
import com.garnedor.mp.meetingrongrtc.manager.AssetsFilesUtil;
import com.garnedor.mp.meetingrongrtc.manager.BluetoothUtil;
import com.garnedor.mp.meetingrongrtc.manager.GPUImageBeautyFilter;
import com.garnedor.mp.meetingrongrtc.manager.HeadsetPlugReceiver;
import com.garnedor.mp.meetingrongrtc.manager.OnHeadsetPlugListener;
import com.garnedor.mp.meetingrongrtc.manager.PromptDialog;
import com.garnedor.mp.meetingrongrtc.manager.RongRTCPopupWindow;
import com.garnedor.mp.meetingrongrtc.manager.SessionManager;
import com.garnedor.mp.meetingrongrtc.manager.Utils;
import com.garnedor.mp.meetingrongrtc.manager.VideoViewManager;
import com.garnedor.mp.meetingrongrtc.message.RoomInfoMessage;
import com.garnedor.mp.meetingrongrtc.message.RoomKickOffMessage;
import com.garnedor.mp.meetingrongrtc.watersign.TextureHelper;
import com.garnedor.mp.meetingrongrtc.watersign.WaterMarkFilter;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserNumBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the room event, status report, EGL, local video frame and local/remote PCM listener
 * interfaces so that startCall can register this one object with the room and with the capture
 * singleton; onDestroy removes it from each of them again.
 */
public class VideoMeetingActivity extends MeetingBaseActivity implements View.OnClickListener, OnHeadsetPlugListener,
        RongRTCEventsListener, RongRTCStatusReportListener, ILocalVideoFrameListener, RongRTCEglEventListener,
        ILocalAudioPCMBufferListener, IRemoteAudioPCMBufferListener {

    /**
     * Intent extra keys read by initDataView. The caller must put a non-empty room id under
     * EXTRA_ROOMID or the activity finishes with RESULT_CANCELED; EXTRA_CAMERA, EXTRA_MIC and
     * EXTRA_SPEAKER give the starting camera mute, microphone mute and speakerphone state, each
     * defaulting to false.
     */
    public static final String EXTRA_CAMERA = "blinktalk.io.EXTRA_CAMERA";
    public static final String EXTRA_MIC = "blinktalk.io.EXTRA_MIC";
    public static final String EXTRA_SPEAKER = "blinktalk.io.EXTRA_SPEAKER";
    public static final String EXTRA_USER_NAME = "blinktalk.io.USER_NAME";
    public static final String EXTRA_ROOMID = "blinktalk.io.ROOMID";
    public static final String EXTRA_OBSERVER = "blinktalk.io.EXTRA_OBSERVER";
    /**
     * When true, the camera checkbox handler snaps the box back to checked, so this user cannot
     * open the camera from this screen.
     */
    public static final String EXTRA_ONLY_PUBLISH_AUDIO = "ONLY_PUBLISH_AUDIO";

    /**
     * When true in the intent, the local user id becomes adminUserId before any room attribute is
     * read; a later attribute marked master can still replace it.
     */
    public static final String EXTRA_IS_MASTER = "EXTRA_IS_MASTER";
    public static final String EXTRA_WATER = "EXTRA_WATER";

    private static final String TAG = "VideoMeetingActivity";
    RongRTCVideoView localSurface;
    /**
     * Targets of the debug PCM dump, opened by createDebugPcmFile and written by onLocalBuffer and
     * onRemoteBuffer only while writePcmFileForDebug is true. They stay null otherwise, and
     * writePcmBuffer skips a null channel.
     */
    @Nullable
    private FileChannel localFileChanel;
    @Nullable
    private FileOutputStream localFileStream;
    @Nullable
    private FileChannel remoteFileChanel;
    @Nullable
    private FileOutputStream remoteFileStream;
    /**
     * Each entry is checked in checkPermissions and startCall runs only once none is missing.
     * Install-time permissions such as INTERNET and BLUETOOTH are reported granted by
     * checkSelfPermission, so in practice only the runtime ones reach the request dialog.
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
            "android.permission.BLUETOOTH",
    };
    private AlertDialog ConfirmDialog = null;
    /**
     * Created in initAudioManager and closed when the call ends, either in a disconnect callback
     * or in onDestroy; the field is nulled after each close so the other path skips it.
     */
    private AppRTCAudioManager audioManager = null;
    RelativeLayout rlFunctionBtnList;
    private CheckBox btnSwitchCamera;
    private CheckBox btnCloseCamera;
    private CheckBox btnMuteSpeaker;
    private CheckBox btnMuteMic;
    /**
     * Owns every video tile and the local-tile click listener. It is created in initView, so every
     * later call on it assumes initView has already run.
     */
    private VideoViewManager renderViewManager;
    private RongRTCPopupWindow popupWindow;

    private String roomId = "";
    private String iUserName = "";
    /**
     * Cleared by disconnect; onDestroy quits the room and closes audio itself only while this is
     * still true, so the two leave paths do not both run.
     */
    private boolean isConnected = true;
    /**
     * Set at the end of a successful startCall and cleared when the room is quit; onResume
     * restarts capture only while it is true.
     */
    private boolean isInRoom;
    /**
     * Observers get no local tile, publish nothing and have both camera and mic toggles locked in
     * the checked state.
     */
    private boolean isObserver;
    private boolean isVideoMute;
    /**
     * Permissions still missing after the last check or request result. onConfigurationChanged
     * rotates tiles only once this is non-null and empty, which is also the condition under which
     * startCall has run.
     */
    List<String> unGrantedPermissions;
    private ImageView buttonHangUp;
    private TextView textViewTime;
    private TextView textViewRoomNumber;
    /**
     * User id of the host as seen in room data: the intent flag, an attribute with master 1 or a
     * RoomInfoMessage flagged master. It decides who gets the end-meeting dialog on hang-up and
     * which entry sortRoomMembers moves to the front, and is reset to null when that user goes
     * offline.
     */
    private String adminUserId;
    /**
     * Read once from SessionManager; processVideoFrame applies the beauty filter only while this
     * is true.
     */
    private boolean isGPUImageFliter = false;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout call_reder_container;
    private LinearLayout waitingTips;
    /**
     * Main-thread handler that runs timeRun and the banner hide. onDestroy removes the
     * self-rescheduling runnables and then nulls it, after which memoryRunnable stops rescheduling
     * itself.
     */
    private Handler handler = new Handler();

    /**
     * Members currently in the RTC room, kept in the order set by sortRoomMembers with the host
     * first. Its size drives the waiting tip, shown with at most one member, and the member count
     * in the header.
     */
    private List<ItemModel> mMembers = new ArrayList<>();

    /**
     * key 用户id
     * value 用户信息
     */
    private Map<String, UserInfo> mMembersMap = new HashMap<>();

    /**
     * Mirrors the local microphone mute. audiolevel uses it to keep the level indicator off on
     * this user's own tile even when input level is reported.
     */
    private boolean muteMicrophone = false;
    private boolean muteSpeaker = false;
    /**
     * Set by intendToLeave(false); disconnect then shows the removal toast instead of the normal
     * quit message.
     */
    private boolean kicked;

    private HeadsetPlugReceiver headsetPlugReceiver = null;
    /**
     * Becomes true on the first connected-headset notification. startCall probes for an already
     * attached headset only while it is still false.
     */
    private boolean HeadsetPlugReceiverState = false;
    /**
     * Buffer of status reports for unstableNetworkToast. Ten are collected; the eleventh triggers
     * evaluation of those ten and clears the list, and the triggering report is not itself stored.
     */
    private List<StatusReport> statusReportList = new ArrayList<>();
    private SoundPool mSoundPool;
    private boolean playSound = true;

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Repeating alert timer that exists only while the last reported loss rate was 15 or more;
     * timerPeriod is its period in milliseconds.
     */
    private Timer networkObserverTimer = null;
    private int timerPeriod = 5000; //监听周期
    private boolean canOnlyPublishAudio;
    private int volumeIndex = 5;

    /**
     * Not set true anywhere in this class. When true, initDataView opens the PCM files, both PCM
     * callbacks write to them and onDestroy closes them.
     */
    private boolean writePcmFileForDebug = false;

    /**
     * Created lazily on the first filtered frame in processVideoFrame and destroyed in onDestroy.
     */
    GPUImageBeautyFilter beautyFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题，及亮屏、锁屏显示
        setToolbarStyle(ToolbarStyle.NONE);
        // requestWindowFeature has to be called before any content view is set, so the window is
        // configured ahead of super.onCreate. The flags turn the screen on, keep it on and show
        // the activity over the lock screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        // fitsSystemWindows keeps the content below the status bar, and with it a status bar
        // colour has to be set, as the inline note says.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(com.garnedor.mp.uicore.R.color.color11)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_rong_activity_video_meeting;
    }

    /**
     * Orders mMembers by ascending joinTime, then moves the host entry to index 0. Example: join
     * times 300, 100 and 200 with the host at 200 sort to 100, 200, 300 and end as 200, 100, 300.
     * selectAdmin depends on this order, taking index 1 as the earliest joiner after the host.
     */
    private void sortRoomMembers() {
        // 根据入会时间排序
        Collections.sort(mMembers, new Comparator<ItemModel>() {
            @Override
            public int compare(ItemModel o1, ItemModel o2) {
                return (int) (o1.joinTime - o2.joinTime);
            }
        });
        // 主持人排前面
        if (mMembers.size() > 0 && !mMembers.get(0).userId.equals(adminUserId)) {
            ItemModel adminItem = null;
            for (ItemModel bean : mMembers) {
                if (bean.userId.equals(adminUserId)) {
                    adminItem = bean;
                    break;
                }
            }
            if (adminItem != null) {
                mMembers.remove(adminItem);
                mMembers.add(0, adminItem);
            }
        }
    }

    /**
     * Routes the hardware volume keys to the music stream and creates the audio manager, whose
     * state-change callback is the empty onAudioManagerChangedState. init must run before
     * onToggleSpeaker or onNotifyHeadsetState rely on it.
     */
    private void initAudioManager() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = AppRTCAudioManager.create(this, new Runnable() {
                    @Override
                    public void run() {
                        onAudioManagerChangedState();
                    }
                }
        );
        Log.d(TAG, "Initializing the audio manager...");
        audioManager.init();
    }

    private void onAudioManagerChangedState() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A showing speaker popup is dismissed and dropped when the configuration changes.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Landscape needs no work here; portrait rebuilds the horizontal strip that holds the tile
        // container.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalScreenViewInit();
        }

        // Tiles are rotated only once every permission is granted, the same condition under which
        // startCall has built them through initViews.
        if (renderViewManager != null && unGrantedPermissions != null
                && unGrantedPermissions.size() == 0) {
            renderViewManager.rotateView();
        }
        // The watermark angle depends on which camera is active, so it is recomputed for the new
        // orientation.
        if (mWaterFilter != null) {
            boolean isFront = RongRTCCapture.getInstance().isFrontCamera();
            mWaterFilter.angleChange(isFront);
        }
    }

    /**
     * Common leave path. With selectAdmin true the host first hands the role to the next member
     * (selectAdmin checks that this user is host); with false the leave is treated as a removal
     * and kicked makes disconnect show the removal toast. Media is unpublished and the mixer
     * stopped before the timer is reset and disconnect quits the room and finishes.
     */
    private void intendToLeave(boolean selectAdmin) {
        FinLog.i(TAG, "intendToLeave()-> " + selectAdmin);
        if (selectAdmin) {
            selectAdmin();
        } else {
            kicked = true;
        }
        CenterManager.getInstance().unPublishMediaStream(null);
        RongRTCAudioMixer.getInstance().stop();
        // time is static, so it is reset here or the next meeting screen would continue counting
        // from this call's duration.
        time = 0;
        if (handler != null) {
            handler.removeCallbacks(timeRun);
        }
        disconnect();
    }

    private Timer tenSecondsTimer;

    /**
     * isToggle true hides the control bar; false shows it and restarts the ten-second auto-hide.
     * Callers pass whether the bar is currently visible, so each tap flips it.
     */
    private void toggleActionButtons(boolean isToggle) {
        if (isToggle) {
            rlFunctionBtnList.setVisibility(View.GONE);
        } else {
            rlFunctionBtnList.setVisibility(View.VISIBLE);
            startTenSecondsTimer();
        }
    }

    /**
     * Cancelling the pending timer first means repeated taps extend the visible period instead of
     * stacking hides. The TimerTask runs on the timer's own thread and switches to the UI thread
     * before touching views.
     */
    private void startTenSecondsTimer() {
        if (tenSecondsTimer != null) {
            tenSecondsTimer.cancel();
        }
        tenSecondsTimer = new Timer();
        tenSecondsTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                VideoMeetingActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toggleActionButtons(true);
                        tenSecondsTimer = null;
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Registers a call-state listener with the telephony service; in every handled state the
     * listener only fetches the RTC engine instance.
     */
    private void setCallIdel() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener psl = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        RongRTCEngine.getInstance();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        RongRTCEngine.getInstance();
                        break;
                    default:
                        break;
                }
            }
        };
        tm.listen(psl, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The argument only proposes showing the tip. When true it is re-checked against mMembers, so
     * the tip appears only with at most one member; false hides it. Example: passing true while
     * three members are listed hides the tip.
     */
    public void setWaitingTipsVisiable(boolean iconGone) {
        if (iconGone) {
            iconGone = mMembers != null && mMembers.size() > 1 ? false : true;
        }
        int visibility = waitingTips.getVisibility();
        if (iconGone) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        waitingTips.setVisibility(visibility);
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

    @Override
    protected void onDestroy() {
        // Timers, the headset receiver and the room listeners are removed first so no further
        // callbacks reach this activity while it is torn down.
        destroyPopupWindow();
        if (networkObserverTimer != null) {
            networkObserverTimer.cancel();
            networkObserverTimer = null;
        }
        if (tenSecondsTimer != null) {
            tenSecondsTimer.cancel();
            tenSecondsTimer = null;
        }
        // The listener is installed through a static method, so it is cleared explicitly;
        // otherwise the receiver class would keep a reference to this destroyed activity.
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
        // Runs only when disconnect has not already quit the room, e.g. when the activity is
        // destroyed without using the hang-up path.
        if (isConnected) {
            CenterManager.getInstance().unPublishMediaStream(null);
            RongRTCAudioMixer.getInstance().stop();

            if (RongRTCEngine.getInstance() != null && rongRTCRoom != null) {
                // Room attributes are keyed by user id, so this removes this user's record and
                // other clients stop listing them when they read attributes.
                rongRTCRoom.deleteRoomAttributes(Arrays.asList(SDKInit.getUser().getUid()), null, null);
            }
            RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
                @Override
                public void onUiSuccess() {
                    isInRoom = false;
                }

                @Override
                public void onUiFailed(RTCErrorCode p0) {
                }
            });

            if (renderViewManager != null) {
            }

            if (audioManager != null) {
                audioManager.close();
                audioManager = null;
            }
        }

        // timeRun and memoryRunnable both reschedule themselves through handler, so they are
        // removed before the handler reference is dropped.
        if (handler != null) {
            handler.removeCallbacks(memoryRunnable);
            handler.removeCallbacks(timeRun);
        }
        handler = null;
        super.onDestroy();
        if (ConfirmDialog != null && ConfirmDialog.isShowing()) {
            ConfirmDialog.dismiss();
            ConfirmDialog = null;
        }
        if (beautyFilter != null) {
            beautyFilter.destroy();
            beautyFilter = null;
        }
        if (mWaterFilter != null) {
            mWaterFilter.release();
        }
        // The capture singleton outlives this activity, so its frame and PCM listener references
        // to this object are cleared.
        RongRTCCapture.getInstance().setLocalAudioPCMBufferListener(null);
        RongRTCCapture.getInstance().setRemoteAudioPCMBufferListener(null);
        RongRTCCapture.getInstance().setLocalVideoFrameListener(true, null);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        mSoundPool = null;
        localSurface = null;
        EventBus.getDefault().unregister(this);

        // The PCM files are closed only when the debug dump was on, since only then were they
        // opened.
        if (writePcmFileForDebug) {
            closePcmFile(localFileChanel, localFileStream);
            closePcmFile(remoteFileChanel, remoteFileStream);
        }
    }

    /**
     * Mutes or unmutes the local video track and sets the local tile's talk type to c_camera when
     * closed or o_camera when open, then refreshes the camera buttons. Returns the new closed
     * state.
     */
    public boolean onCameraClose(boolean closed) {
        Log.i(TAG, "onCameraClose closed = " + closed);
        isVideoMute = closed;
        RongRTCCapture.getInstance().muteLocalVideo(closed);
        if (renderViewManager != null) {
            renderViewManager.updateTalkType(SDKInit.getUser().getUid(), RongRTCCapture.getInstance().getTag(), closed ? "c_camera" : "o_camera");
        }
        toggleCameraMicViewStatus();
        return isVideoMute;
    }

    /**
     * Shows a toast, applies the mute to the capture and mirrors it into this user's joinUserMap
     * entry so the attendee list icon matches. If this user's entry has not been loaded yet, only
     * the capture and the toast change.
     */
    public void onToggleMic(boolean isMute) {
        if (isMute){
            toastShort("麦克风已关闭");
        } else{
            toastShort("麦克风已开启");
        }
        muteMicrophone = isMute;
        RongRTCCapture.getInstance().muteMicrophone(muteMicrophone);
        MeetingUserBean bean =  joinUserMap.get(SDKInit.getUser().getUid());
        if (bean != null) {
            bean.setMute(isMute);
            joinUserMap.remove(SDKInit.getUser().getUid());
            joinUserMap.put(SDKInit.getUser().getUid(), bean);
            joinAdapter.setMap(joinUserMap);
        }
    }

    /**
     * checked is stored in muteSpeaker and passed to the audio manager as the speaker state. Any
     * exception from the audio manager, for example after it was closed and nulled, is logged, and
     * the stored value is still returned.
     */
    public boolean onToggleSpeaker(boolean checked) {
        if (checked){
            toastShort("切换为扬声器播放");
        } else{
            toastShort("切换为听筒播放");
        }
        try {
            muteSpeaker = checked;
            audioManager.onToggleSpeaker(muteSpeaker);
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.v(TAG, "message=" + e.getMessage());
        }
        return muteSpeaker;
    }

    /**
     * Collects the missing permissions. With none missing the call starts at once; otherwise they
     * are requested with request code 0 and the call waits for onRequestPermissionsResult.
     */
    private void checkPermissions() {
        unGrantedPermissions = new ArrayList<>();

        for (String perm : MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(perm);
            }
        }


        if (unGrantedPermissions.size() == 0) {
            startCall();
        } else {
            String[] permissions = new String[unGrantedPermissions.size()];
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(permissions), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {

        // Request code 11200 is a separate request handled only by stopping the floating video
        // service when granted; every other code belongs to the permission flow started by
        // checkPermissions.
        if (requestCode == 11200) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                FloatingWindowUtil.stopFloatingVideoDisplayService(this);
            }
        } else {
            // unGrantedPermissions is rebuilt from this result alone. Example: requesting CAMERA
            // and RECORD_AUDIO with CAMERA denied leaves unGrantedPermissions holding only CAMERA,
            // so the call does not start.
            List<String> deniedPermissions = new ArrayList<String>();
            unGrantedPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_DENIED) {
                    unGrantedPermissions.add(permissions[i]);
                    deniedPermissions.add(permissions[i]);
                }
            }

            // After a full grant the asset file is copied to external storage, then the call
            // starts. loadRoomAttributes runs again here because the call made from initDataView
            // happened before startCall set rongRTCRoom and so returned without loading.
            if (unGrantedPermissions.size() == 0 && results.length > 0) {
                AssetsFilesUtil.putAssetsToSDCard(getApplicationContext(), assetsFile, encryptFilePath);
                startCall();
                loadRoomAttributes();
            }

            // A denied permission for which no rationale is to be shown, meaning the user chose
            // not to be asked again, ends the activity with a toast naming it. Otherwise the
            // denied permissions are requested again, so the dialog repeats until granted or
            // permanently refused.
            for (String per : deniedPermissions) {
                // Determine whether the user has selected and prohibited from re-authorization
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                    showToastLengthLong(getString(R.string.PermissionStr) + per + getString(R.string.plsopenit));
                    finish();
                    return;
                }
            }
            if (deniedPermissions == null || deniedPermissions.size() <= 0) {
                return;
            }
            String[] requestPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            ActivityCompat.requestPermissions(this, requestPermissions, 0);
        }
    }

    @Override
    protected void getExras() {
        // mode selects the action taken after joining in initDataView: 0 invites the single user
        // given by id and name, 1 opens the member picker, and any other value, including the
        // default -1, does nothing.
        meetingID = getIntent().getStringExtra("bid");
        currentMeetingBean = (MeetingBean) getIntent().getSerializableExtra("bean");
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mode = getIntent().getIntExtra("mode", -1);
    }

    @Override
    protected void initDataView() {
        // Views are bound before permissions are checked because checkPermissions may call
        // startCall synchronously, and startCall uses renderViewManager and the buttons.
        Intent intent = getIntent();
        roomId = intent.getStringExtra(EXTRA_ROOMID);
        iUserName = intent.getStringExtra(EXTRA_USER_NAME);
        isVideoMute = intent.getBooleanExtra(EXTRA_CAMERA, false);
        muteSpeaker = intent.getBooleanExtra(EXTRA_SPEAKER, false);
        muteMicrophone = intent.getBooleanExtra(EXTRA_MIC, false);
        isObserver = intent.getBooleanExtra(EXTRA_OBSERVER, false);
        canOnlyPublishAudio = intent.getBooleanExtra(EXTRA_ONLY_PUBLISH_AUDIO, false);
        isGPUImageFliter = SessionManager.getInstance().getBoolean("IS_GPUIMAGEFILTER");
        initView();
        // Without a MeetingBean in the intent, the tabs and listeners are set up later by
        // getMeetingDetail once the bean is loaded by meetingID.
        if (currentMeetingBean != null) {
            initTab();
            initListener();
        }
        checkPermissions();
        initHeadsetPlug();
        if (TextUtils.isEmpty(roomId)) {
            Log.e(TAG, "Incorrect room ID in intent!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (currentMeetingBean == null && !TextUtils.isEmpty(meetingID)){
            getMeetingDetail(meetingID);
        }
        // Mode 0 invites the user passed in the extras; mode 1 opens the picker whose result
        // returns to onActivityResult under RESULT_ADDPEOPLE. invitePeople reads the meeting id
        // from currentMeetingBean.
        if (mode == 0) {
            MeetingUserBean userBean = new MeetingUserBean();
            userBean.setMeetingID(meetingID);
            userBean.setUserID(id);
            userBean.setUserName(name);
            List<MeetingUserBean> list = new ArrayList<>();
            list.add(userBean);
            invitePeople(list);
        } else if (mode == 1) {
            ARouter.getInstance().build("/meetingcall/groupCallInvitePeopleActivity").withString("id", id).withString("name", name).withString("title", "选择入会人员").navigation(this, RESULT_ADDPEOPLE);
        }
        if (intent.getBooleanExtra(EXTRA_IS_MASTER, false)) {
            adminUserId = SDKInit.getUser().getUid();
        }

        initAudioManager();
        initRemoteScrollView();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (writePcmFileForDebug) {
            createDebugPcmFile();
        }
        loadRoomAttributes();
    }

    /**
     * Reads every room attribute, each a JSON member record keyed by user id, and adds to mMembers
     * and mMembersMap the records of remote users currently in the room or of this user, skipping
     * keys already known. Matching tiles get their name label, this user's own tile using the
     * string for "me". A record with master 1 sets adminUserId even when the member itself is
     * skipped.
     */
    private void loadRoomAttributes() {
        if (rongRTCRoom == null) {
            return;
        }
        // 获取房间所有信息，包括参会人员
        rongRTCRoom.getRoomAttributes(null, new RongRTCDataResultCallBack<java.util.Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // getString, getInt and getLong throw when a field is missing, and the
                        // JSONException is caught outside the loop, so one malformed record ends
                        // processing before updateMembersList runs; master is read with optInt and
                        // counts as 0 when absent.
                        JSONObject jsonObject = new JSONObject(entry.getValue());
                        UserInfo userInfo = new UserInfo();
                        userInfo.userName = jsonObject.getString("userName");
                        userInfo.joinMode = jsonObject.getInt("joinMode");
                        userInfo.userId = jsonObject.getString("userId");
                        userInfo.timestamp = jsonObject.getLong("joinTime");
                        boolean isMaster = jsonObject.optInt("master") == 1;
                        if (isMaster) {
                            adminUserId = userInfo.userId;
                        }
                        if (rongRTCRoom.getRemoteUser(userInfo.userId) != null || TextUtils.equals(SDKInit.getUser().getUid(), userInfo.userId)) {
                            if (!mMembersMap.containsKey(entry.getKey())) {
                                mMembersMap.put(entry.getKey(), userInfo);
                                ItemModel item = new ItemModel();
                                item.mode = mapMode(userInfo.joinMode);
                                item.name = userInfo.userName;
                                item.userId = userInfo.userId;
                                item.joinTime = userInfo.timestamp;
                                mMembers.add(item);
                                List<VideoViewManager.RenderHolder> renderHolders = renderViewManager.getViewHolderByUserId(entry.getKey());
                                for (VideoViewManager.RenderHolder renderHolder : renderHolders) {
                                    if (TextUtils.equals(entry.getKey(), SDKInit.getUser().getUid())) {
                                        renderHolder.updateUserInfo(getResources().getString(R.string.room_actor_me));
                                    } else {
                                        renderHolder.updateUserInfo(item.name);
                                    }
                                }
                                // Members are added one at a time, so the tip is re-evaluated
                                // after each addition.
                                setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
                            }
                        }
                    }
                    updateMembersList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(RTCErrorCode p0) {

            }
        });
    }

    /**
     * Registers the receiver for wired-headset plug, Bluetooth ACL connect and headset
     * connection-state broadcasts, and only when Bluetooth is supported. The receiver reports
     * through the static listener set first, which reaches onNotifyHeadsetState.
     */
    private void initHeadsetPlug() {
        HeadsetPlugReceiver.setOnHeadsetPlugListener(this);
        if (BluetoothUtil.isSupportBluetooth()) {
            // register headset broadcast receiver
            IntentFilter bluetoothFilter = new IntentFilter();
            bluetoothFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            bluetoothFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            headsetPlugReceiver = new HeadsetPlugReceiver();
            registerReceiver(headsetPlugReceiver, bluetoothFilter);
        }
    }

    private ImageView ivShrinkMeeting, ivPeople, ivMuteAll, ivLectureView;

    private TextView textViewNetworkStatusTips;
    ListDialog joinDialog;
    ListDialog notJoinDialog;

    /**
     * Binds the call controls and inflates the attendee popup content (detailView) that
     * initPopWindow shows later. The popup's tabs and lists are filled separately by initTab, and
     * renderViewManager is created here.
     */
    private void initView() {
        ivShrinkMeeting = findViewById(R.id.iv_shrink_video_meeting);
        ivPeople = findViewById(R.id.iv_video_add_people);
        ivMuteAll = findViewById(R.id.iv_video_mute_all);
        ivLectureView = findViewById(R.id.iv_video_lecture_view);

        detailView = LayoutInflater.from(this).inflate(R.layout.pop_attendees_list, null);
        narrowDetail = detailView.findViewById(R.id.iv_close_pop);
        noJoin = detailView.findViewById(R.id.tv_no_join);
        joinPassword = detailView.findViewById(R.id.tv_entry_password);
        addPeople = detailView.findViewById(R.id.tv_add_attendees);

        tableLayout = detailView.findViewById(R.id.tl_state);
        viewPager = detailView.findViewById(R.id.vp_state);

        btnSwitchCamera = findViewById(R.id.iv_video_meeting_camera);
        btnMuteSpeaker = findViewById(R.id.iv_video_meeting_loudspeaker);
        call_reder_container = findViewById(R.id.call_reder_container);
        textViewRoomNumber = findViewById(R.id.tv_video_people);
        textViewTime = findViewById(R.id.tv_video_time);
        buttonHangUp = findViewById(R.id.iv_close_video_meeting);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        btnCloseCamera = findViewById(R.id.iv_video);
        btnMuteMic = findViewById(R.id.iv_video_meeting_speak);
        waitingTips = findViewById(R.id.call_waiting_tips);
        layoutNetworkStatusInfo = findViewById(R.id.layout_network_status_tips);
        textViewNetworkStatusTips = findViewById(R.id.textView_network_status_tips);
        rlFunctionBtnList = findViewById(R.id.rl_function_btn_list);

        addPeople.setOnClickListener(view -> {
            // Adding people is refused while joining is disallowed. The picker is pre-filled with
            // every joined and not-joined attendee currently loaded, and its result returns to
            // onActivityResult with request code RESULT_ADDPEOPLE.
            if (isAllowJoin) {
                ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
                bean.setActionType("ACTION_GET_SELECTED_USER_INFO");
                bean.setChooseMyself(false);
                bean.setShowChooseAllBtn(true);
                bean.setMaxCount(-1);
                List<MeetingUserBean> joinUser = joinAdapter.getData();
                List<MeetingUserBean> notJoinUser = notJoinAdapter.getData();
                List<UserInfoBean> joinInfoList = MeetingUtil.parseFromMeetingUserBeanList(joinUser, false);
                List<UserInfoBean> notJoinInfoList = MeetingUtil.parseFromMeetingUserBeanList(notJoinUser, false);
                List<UserInfoBean> infoList = new ArrayList<>();
                infoList.addAll(joinInfoList);
                infoList.addAll(notJoinInfoList);
                bean.setSelectedUsers(infoList);
                ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", bean).navigation(this, RESULT_ADDPEOPLE);
            } else {
                toastShort("会议禁止加人");
            }
        });

        joinPassword.setOnClickListener(view -> {
            showStartMeetingDialog();
        });

        toggleCameraMicViewStatus();
        buttonHangUp.setOnClickListener(this);
        btnSwitchCamera.setOnClickListener(this);
        btnCloseCamera.setOnClickListener(this);
        btnMuteMic.setOnClickListener(this);
        btnMuteSpeaker.setOnClickListener(this);
        waitingTips.setOnClickListener(this);
        renderViewManager = new VideoViewManager();
        // Tapping the local tile flips the control bar, passing whether it is currently visible.
        renderViewManager.setOnLocalVideoViewClickedListener(new VideoViewManager.OnLocalVideoViewClickedListener() {
            @Override
            public void onClick() {
                toggleActionButtons(rlFunctionBtnList.getVisibility() == View.VISIBLE);
            }
        });

        // Observers send neither audio nor video, so both toggles are locked checked. A camera
        // muted by the intent is likewise locked, so it cannot be reopened from this screen.
        if (isObserver) {
            btnMuteMic.setChecked(true);
            btnMuteMic.setEnabled(false);
            btnCloseCamera.setChecked(true);
            btnCloseCamera.setEnabled(false);
        }
        if (isVideoMute) {
            btnCloseCamera.setChecked(true);
            btnCloseCamera.setEnabled(false);
        }
    }

    private void initListener() {
        // Needs currentMeetingBean and the views created in initTab, so it is always called after
        // initTab. Non-hosts get the mute-all icon disabled and the mute-all text hidden; host
        // checks are repeated inside the handlers because the originator can change through a push
        // event while the screen is open.
        if (!currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
            ivMuteAll.setEnabled(false);
            ivMuteAll.setImageResource(R.mipmap.icon_mute_all_forbid);
            tvMuteAll.setVisibility(View.GONE);
        }

        ivPeople.setOnClickListener(view -> {
            initPopWindow(detailView);
        });
        ivShrinkMeeting.setOnClickListener(view -> {

        });
        ivMuteAll.setOnClickListener(view -> {
            // Flips the meeting's mute flag on the bean and sends the bean. isMuteAll and the
            // icons change only in changeMeeting's success callback, so a failed request leaves
            // the UI as it was.
            if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                if (isMuteAll) {
                    currentMeetingBean.setMute(0);
                    changeMeeting(false);
                } else {
                    currentMeetingBean.setMute(1);
                    changeMeeting(false);
                }
            } else {
                ToastUtil.showShortToast(this, "您不是主持人");
            }
        });

        ivLectureView.setOnClickListener(view -> {
            // Switches between grid and lecture layout, swaps the icon to match and makes the tile
            // manager rebuild its layout.
            if (meetingShowMode == VideoViewManager.MODE_GRID) {
                // 切换为演讲模式
                meetingShowMode = VideoViewManager.MODE_LECTURE;
                ivLectureView.setImageResource(R.mipmap.icon_lecture_view);
            } else if (meetingShowMode == VideoViewManager.MODE_LECTURE) {
                // 切换为分支模式
                meetingShowMode = VideoViewManager.MODE_GRID;
                ivLectureView.setImageResource(R.mipmap.icon_grid_view);
            }
            renderViewManager.setMeetingShowMode(meetingShowMode);
            renderViewManager.setChangeVideoView();
        });

        tableLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting either tab reloads both lists from their first page and refreshes the
                // counts.
                refreshDetail();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        narrowDetail.setOnClickListener(view -> {
            popupWindow2.dismiss();
        });

        // Load-more fetches the next page of each list using that list's PageInfo.
        joinAdapter.setOnLoadMoreListener(this::getMeetingPeolple);
        notJoinAdapter.setOnLoadMoreListener(this::getNotMeetingPeolple);

        joinAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<MeetingUserBean> list = joinAdapter.getData();
            // The row's bean is looked up in joinUserMap by user id, so mute changes are made on
            // the map entry that setMap hands to the adapter.
            MeetingUserBean beanSelect = joinUserMap.get(list.get(position).getUserID());
            // The mic icon and the mute badge are found through the row's parent view so that row
            // can be repainted in place.
            View view2 = (View) view.getParent();
            ImageView icon = view2.findViewById(R.id.iv_close_microphone);
            ImageView mute = view2.findViewById(R.id.iv_show_mute);
            if (view.getId() == R.id.iv_close_microphone) {
                // On this user's own row the bottom mic button's checked state decides the
                // direction: the mic is toggled locally through onToggleMic and btnMuteMic, the
                // row is repainted and the new state is also sent to the server.
                if (beanSelect.getUserID().equals(SDKInit.getUser().getUid())) {
                    if (btnMuteMic.isChecked()) {
                        beanSelect.setMute(false);
                        onToggleMic(false);
                        btnMuteMic.setChecked(false);
                        icon.setImageResource(R.mipmap.icon_detail_micro_phone);
                        mute.setVisibility(View.GONE);
                    } else {
                        beanSelect.setMute(true);
                        onToggleMic(true);
                        btnMuteMic.setChecked(true);
                        icon.setImageResource(R.mipmap.icon_detail_close_microphone);
                        mute.setVisibility(View.VISIBLE);
                    }
                    joinUserMap.remove(beanSelect.getUserID());
                    joinUserMap.put(beanSelect.getUserID(), beanSelect);
                    joinAdapter.setMap(joinUserMap);
                    changeMeetingUser(beanSelect, icon, mute);
                } else {
                    // For another member only the host may toggle. The bean flag is flipped first,
                    // and changeMeetingUser repaints the row once the server accepts.
                    if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                        if (beanSelect.getMute()) {
                            beanSelect.setMute(false);
                        } else {
                            beanSelect.setMute(true);
                        }
                        changeMeetingUser(beanSelect, icon, mute);
                    } else {
                        ToastUtil.showShortToast(this, "您不是主持人");
                    }
                }
            } else if (view.getId() == R.id.iv_personal_detail) {
                // The own-row menu offers only mute or unmute, worded from the bottom mic button's
                // state. For other members the host gets mute or unmute, transfer host and remove
                // in that order, and the click handler dispatches on the same positions 0, 1 and
                // 2.
                if (beanSelect.getUserID().equals(SDKInit.getUser().getUid())) {
                    joinDialog = new ListDialog(this);
                    ArrayList<String> data = new ArrayList<>();
                    if (btnMuteMic.isChecked()) {
                        data.add("解除静音");
                    } else {
                        data.add("静音");
                    }
                    joinDialog.setData(data);
                    joinDialog.setOnItemClickListener((parent, view1, position1, id) -> {
                        if (position1 == 0) {
                            if (btnMuteMic.isChecked()) {
                                beanSelect.setMute(false);
                                onToggleMic(false);
                                btnMuteMic.setChecked(false);
                                icon.setImageResource(R.mipmap.icon_detail_micro_phone);
                                mute.setVisibility(View.GONE);
                                joinDialog.dismiss();
                                mute.setVisibility(View.GONE);
                            } else {
                                beanSelect.setMute(true);
                                onToggleMic(true);
                                btnMuteMic.setChecked(true);
                                icon.setImageResource(R.mipmap.icon_detail_close_microphone);
                                mute.setVisibility(View.VISIBLE);
                                joinDialog.dismiss();
                                mute.setVisibility(View.VISIBLE);
                            }
                            joinUserMap.remove(beanSelect.getUserID());
                            joinUserMap.put(beanSelect.getUserID(), beanSelect);
                            joinAdapter.setMap(joinUserMap);
                            changeMeetingUser(beanSelect, icon, mute);
                        }
                    });
                    joinDialog.show();
                } else {
                    if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                        joinDialog = new ListDialog(this);
                        ArrayList<String> data = new ArrayList<>();
                        if (beanSelect.getMute()) {
                            data.add("解除静音");
                        } else {
                            data.add("静音");
                        }
                        data.add("转让主持人");
                        data.add("移除");
                        joinDialog.setData(data);
                        joinDialog.setOnItemClickListener((parent, view12, position12, id) -> {
                            // Host status is checked again at click time because it may have been
                            // transferred while the dialog was open.
                            if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                                if (position12 == 0) {
                                    if (beanSelect.getMute()) {
                                        beanSelect.setMute(false);
                                    } else {
                                        beanSelect.setMute(true);
                                    }
                                    changeMeetingUser(beanSelect, icon, mute);
                                    joinDialog.dismiss();
                                } else if (position12 == 1) {
                                    transferMeetingHost(beanSelect.getUserID());
                                    joinDialog.dismiss();
                                } else if (position12 == 2) {
                                    removeParticipant(beanSelect.getUserID());
                                    joinDialog.dismiss();
                                }
                            }
                        });
                        joinDialog.show();
                    } else {
                        toastShort("您不是主持人，无法进行操作");
                    }
                }
            }
        });

        // Not-joined rows offer only removal, and only to the host; refreshDetail runs right away,
        // before the removal request has completed.
        notJoinAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<MeetingUserBean> list = notJoinAdapter.getData();
            MeetingUserBean beanSelect = list.get(position);
            if (view.getId() == R.id.iv_personal_detail) {
                if (currentMeetingBean.getOriginatorID().equals(SDKInit.getUser().getUid())) {
                    notJoinDialog = new ListDialog(this);
                    ArrayList<String> data = new ArrayList<>();
                    data.add("移除");
                    notJoinDialog.setData(data);
                    notJoinDialog.setOnItemClickListener((parent, view1, position1, id) -> {
                        if (position1 == 0) {
                            removeParticipant(beanSelect.getUserID());
                            refreshDetail();
                            notJoinDialog.dismiss();
                        }
                    });
                    notJoinDialog.show();
                } else {
                    ToastUtil.showShortToast(this, "您不是主持人");
                }
            }
        });

        // tvMuteAll is hidden for non-hosts in initListener, so this handler does not repeat the
        // host check.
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

        // Flips the meeting's allow-join flag and sends it; changeMeeting(true) restyles the
        // buttons only after the server accepts.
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
    }

    /**
     * Builds the joined and not-joined pages, each with its own adapter that is given the
     * originator id, loads the first page of both lists and the counts, then binds the pages to
     * the tab layout. The plain tab titles set here are replaced by titles with counts once
     * getPeople returns.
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
        List<String> titleList = new ArrayList<>();
        titleList.add("已入会");
        titleList.add("未入会");
        viewList.add(joinView);
        viewList.add(notJoinView);
        viewPagerAdapter = new ViewPagerAdapter(viewList, titleList, this);
        viewPager.setAdapter(viewPagerAdapter);
        tableLayout.setupWithViewPager(viewPager);

        getPeople();

        viewPager.setCurrentItem(0);
    }

    private void refreshDetail() {
        // Resetting both pagers to the first page makes the next responses replace the adapter
        // data instead of appending to it.
        joinPageInfo.reset();
        noJoinPageInfo.reset();
        getMeetingPeolple();
        getNotMeetingPeolple();
        getPeople();
    }

    /**
     * Loads the meeting when it was not passed in; on success it runs the same initTab and
     * initListener setup that initDataView runs for a passed bean.
     */
    private void getMeetingDetail(String bid){
        MeetingRTCClient.getInstance().getMeetingDetail(bid, new ResultCallback<MeetingBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MeetingBean meetingBean) {
                currentMeetingBean = meetingBean;
                initTab();
                initListener();
            }

            @Override
            public void onError(Exception e) {
                toastShort("获取会议信息失败：" + e.getMessage());
            }
        });
    }

    /**
     * On server success the adapter's host badge moves to userID and the lists reload.
     * currentMeetingBean's originator is not changed here; that happens when the transfer push
     * event is handled in receiveStickyEvent.
     */
    private void transferMeetingHost(String userID) {
        MeetingRTCClient.getInstance().transferMeetingHost(currentMeetingBean.getMeetingID(), userID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean changeMeetingUser) {
                if (changeMeetingUser) {
                    joinAdapter.setAdminId(userID);
                    refreshDetail();
                } else {
                    toastShort("转让主持人失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("转让操作出错：" + e.getMessage());
            }
        });
    }

    /**
     * Only failures are shown; lists are refreshed by the callers that run refreshDetail or by the
     * removal push event.
     */
    private void removeParticipant(String userID) {
        MeetingRTCClient.getInstance().removeParticipant(currentMeetingBean.getMeetingID(), userID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean changeMeetingUser) {
                if (!changeMeetingUser) {
                    toastShort("移除人员失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort("移除用户出错：" + e.getMessage());
            }
        });
    }

    /**
     * Sends the member's new mute flag. On success the passed row views are repainted from the map
     * entry's mute flag: muted shows the closed-mic icon and the badge, unmuted the open-mic icon
     * without badge.
     */
    private void changeMeetingUser(MeetingUserBean meetingUserBean, ImageView microphoneSwitch, ImageView mute) {
        MeetingRTCClient.getInstance().changeMeetingUser(currentMeetingBean.getMeetingID(), meetingUserBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean changeMeetingUser) {
                if (changeMeetingUser) {
                    MeetingUserBean beanSelect = joinUserMap.get(meetingUserBean.getUserID());
                    if (beanSelect.getMute()) {
                        joinUserMap.remove(beanSelect.getUserID());
                        joinUserMap.put(beanSelect.getUserID(), beanSelect);
                        microphoneSwitch.setImageResource(R.mipmap.icon_detail_close_microphone);
                        mute.setVisibility(View.VISIBLE);
                    } else {
                        joinUserMap.remove(beanSelect.getUserID());
                        joinUserMap.put(beanSelect.getUserID(), beanSelect);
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
        });
    }

    /**
     * Fetches the joined, not-joined and total counts. The header shows the meeting name with the
     * RTC room's member count over the server total, for example name(3/10) for three members in
     * the room out of ten, replacing the name(count) text written by updateMembersList.
     */
    private void getPeople() {
        MeetingRTCClient.getInstance().getMeetingUserNum(currentMeetingBean.getMeetingID(), new ResultCallback<MeetingUserNumBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MeetingUserNumBean numBean) {
                StringBuffer titleJoin = new StringBuffer();
                titleJoin.append("已入会").append("(").append(numBean.getInMeetingNum()).append(")");
                StringBuffer titleNotJoin = new StringBuffer();
                titleNotJoin.append("未入会").append("(").append(numBean.getOutMeetingNum()).append(")");
                tableLayout.getTabAt(0).setText(titleJoin);
                tableLayout.getTabAt(1).setText(titleNotJoin);
                textViewRoomNumber.setText(currentMeetingBean.getMeetingName() + "(" + mMembers.size() + "/" + numBean.getAllNum() + ")");
            }

            @Override
            public void onError(Exception e) {
                toastShort("获取会议人数出错：" + e.getMessage());
            }
        });
    }

    /**
     * Separate pagers for the two tabs; each advances only after a successful load of its list.
     */
    private PageInfo joinPageInfo = new PageInfo();
    private PageInfo noJoinPageInfo = new PageInfo();
    /**
     * Page size sent to the server; a response with fewer items than this is treated as the last
     * page.
     */
    private int pageSize = 500;
    /**
     * User id to member bean for each tab, filled from every loaded page. Ids already present are
     * not replaced, so later pages and refreshes keep the existing bean and any mute edits made on
     * it.
     */
    private Map<String, MeetingUserBean> joinUserMap = new HashMap<>();
    private Map<String, MeetingUserBean> notJoinUserMap = new HashMap<>();

    //判断是获取已入会人员还是未入会人员 1表示未入会人员 3表示已入会人员
    private void getMeetingPeolple() {
        MeetingRTCClient.getInstance().getMeetingParticipantsList(currentMeetingBean.getMeetingID(), pageSize + "", joinPageInfo.page + "",
                "3", new ResultCallback<PageDTO<MeetingUserBean>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PageDTO<MeetingUserBean> meetingUserBeanPageDTO) {
                        // A null mute from the server defaults to false so adapter code can read
                        // it as a boolean. The first page replaces adapter data and later pages
                        // append; a short page ends loading, e.g. 120 items with a page size of
                        // 500 end after the first page. nextPage runs last so isFirstPage above
                        // refers to this response's page.
                        joinAdapter.setEnableLoadMore(true);
                        List<MeetingUserBean> list = meetingUserBeanPageDTO.getList();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            if (!joinUserMap.containsKey(list.get(i).getUserID())) {
                                if (list.get(i).getMute() == null){
                                    list.get(i).setMute(false);
                                }
                                joinUserMap.put(list.get(i).getUserID(), list.get(i));
                            }
                        }
                        joinAdapter.setMap(joinUserMap);
                        int num = list == null ? 0 : list.size();
                        if (joinPageInfo.isFirstPage()) {
                            joinAdapter.setNewData(list);
                        } else {
                            if (list != null && num > 0) {
                                joinAdapter.addData(list);
                            }
                        }
                        if (num < pageSize) {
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
                        ToastUtil.showLongToast(VideoMeetingActivity.this, "获取成员信息出错：" + e.getMessage());
                    }
                });
    }

    //判断是获取已入会人员还是未入会人员 1表示未入会人员 3表示已入会人员
    private void getNotMeetingPeolple() {
        MeetingRTCClient.getInstance().getMeetingParticipantsList(currentMeetingBean.getMeetingID(), pageSize + "", noJoinPageInfo.page + "",
                "1", new ResultCallback<PageDTO<MeetingUserBean>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PageDTO<MeetingUserBean> meetingUserBeanPageDTO) {
                        // Same paging rules as the joined list, using noJoinPageInfo and
                        // notJoinUserMap; the server status argument selects not-joined members.
                        notJoinAdapter.setEnableLoadMore(true);
                        List<MeetingUserBean> list = meetingUserBeanPageDTO.getList();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            if (!notJoinUserMap.containsKey(list.get(i).getUserID())) {
                                if (list.get(i).getMute() == null){
                                    list.get(i).setMute(false);
                                }
                                notJoinUserMap.put(list.get(i).getUserID(), list.get(i));
                            }
                        }
                        notJoinAdapter.setMap(notJoinUserMap);
                        int num = list == null ? 0 : list.size();
                        if (noJoinPageInfo.isFirstPage()) {
                            notJoinAdapter.setNewData(list);
                        } else {
                            if (list != null && num > 0) {
                                notJoinAdapter.addData(list);
                            }
                        }
                        if (num < pageSize) {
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
                        ToastUtil.showLongToast(VideoMeetingActivity.this, "获取成员信息出错：" + e.getMessage());
                    }
                });
    }

    /**
     * Flips isAllowJoin and restyles the allow or deny button and the share button without any
     * server call; receiveStickyEvent uses it when another client changed the flag. Disallowing
     * also disables the share button and greys its text.
     */
    private void changeJoin() {
        if (isAllowJoin) {
            isAllowJoin = false;
            noJoin.setText("允许加入");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_detail_not_join);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noJoin.setCompoundDrawables(null, drawable, null, null);
            joinPassword.setEnabled(false);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_detail_not_share);
            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            joinPassword.setCompoundDrawables(null, drawable1, null, null);
            joinPassword.setTextColor(getResources().getColor(R.color.text_color2));
        } else {
            isAllowJoin = true;
            noJoin.setText("禁止加入");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_detail_allow_join);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noJoin.setCompoundDrawables(null, drawable, null, null);
            joinPassword.setEnabled(true);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_detail_allow_share);
            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            joinPassword.setCompoundDrawables(null, drawable1, null, null);
            joinPassword.setTextColor(getResources().getColor(R.color.uicore_white));
        }
    }

    /**
     * Sends the whole currentMeetingBean; isSet true means the allow-join flag was edited, false
     * the mute flag. On success the UI follows the bean's value, 0 or 1, and a null value leaves
     * it unchanged. Mute-all marks every joined member except this user as muted in the list and
     * mutes or unmutes all remote audio playback locally.
     */
    private void changeMeeting(boolean isSet) {
        MeetingRTCClient.getInstance().changeMeeting(currentMeetingBean.getMeetingID(), currentMeetingBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean changeMeeting) {
                if (changeMeeting) {
                    if (isSet) {
                        if (currentMeetingBean.getAllowJoin() != null && currentMeetingBean.getAllowJoin() == 0) {
                            isAllowJoin = false;
                            noJoin.setText("允许加入");
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_detail_not_join);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            noJoin.setCompoundDrawables(null, drawable, null, null);
                            joinPassword.setEnabled(false);
                            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_detail_not_share);
                            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            joinPassword.setCompoundDrawables(null, drawable1, null, null);
                            joinPassword.setTextColor(getResources().getColor(R.color.text_color2));
                        } else if (currentMeetingBean.getAllowJoin() != null && currentMeetingBean.getAllowJoin() == 1) {
                            isAllowJoin = true;
                            noJoin.setText("禁止加入");
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_detail_allow_join);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            noJoin.setCompoundDrawables(null, drawable, null, null);
                            joinPassword.setEnabled(true);
                            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_detail_allow_share);
                            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            joinPassword.setCompoundDrawables(null, drawable1, null, null);
                            joinPassword.setTextColor(getResources().getColor(R.color.uicore_white));
                        }
                    } else {
                        if (currentMeetingBean.getMute() != null && currentMeetingBean.getMute() == 0) {
                            // 取消禁言
                            isMuteAll = false;
                            ivMuteAll.setImageResource(R.mipmap.icon_mute_all);
                            tvMuteAll.setText("全员静音");
                            for (Object o : joinUserMap.keySet()) {
                                String userId = o.toString();
                                if (!userId.equals(SDKInit.getUser().getUid())) {
                                    MeetingUserBean bean = joinUserMap.get(userId);
                                    bean.setMute(false);
                                }
                            }
                            joinAdapter.setMap(joinUserMap);
                            joinAdapter.notifyDataSetChanged();
                            RongRTCCapture.getInstance().muteAllRemoteAudio(isMuteAll);
                        } else if (currentMeetingBean.getMute() != null && currentMeetingBean.getMute() == 1) {
                            // 禁言
                            isMuteAll = true;
                            ivMuteAll.setImageResource(R.mipmap.icon_cancle_mute_all);
                            tvMuteAll.setText("取消全员静音");
                            for (Object o : joinUserMap.keySet()) {
                                String userId = o.toString();
                                if (!userId.equals(SDKInit.getUser().getUid())) {
                                    MeetingUserBean bean = joinUserMap.get(userId);
                                    bean.setMute(true);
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
        });
    }

    /**
     * Invites the given members to the current meeting and reloads the attendee lists on success.
     */
    private void invitePeople(List<MeetingUserBean> list) {
        MeetingRTCClient.getInstance().inviteParticipant(currentMeetingBean.getMeetingID(), list, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean inviteParticipant) {
                if (inviteParticipant) {
                    refreshDetail();
                } else {
                    ToastUtil.showShortToast(VideoMeetingActivity.this, "邀请失败");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showLongToast(VideoMeetingActivity.this, "邀请出错：" + e.getMessage());
            }
        });
    }

    /**
     * Shares the meeting with the picked users; the result is only reported by toast.
     */
    private void shareMeeting(List<UserInfoBean> beanList) {
        MeetingRTCClient.getInstance().shareMeeting(currentMeetingBean.getMeetingID(), beanList, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean shareMeeting) {
                if (shareMeeting) {
                    ToastUtil.showShortToast(VideoMeetingActivity.this, "分享成功！");
                } else {
                    ToastUtil.showShortToast(VideoMeetingActivity.this, "分享失败！");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showLongToast(VideoMeetingActivity.this, "会议分享出错：" + e.getMessage());
            }
        });
    }

    /**
     * Requires all permissions and initView. Builds the tile layout, a local tile only for
     * non-observers, attaches to the room held by CenterManager, registers this activity's
     * listeners and applies the starting camera, speaker and mic state. Then capture starts, local
     * streams are published and every remote user already present gets tiles and subscriptions;
     * any exception ends the activity with a toast.
     */
    private void startCall() {
        try {
            renderViewManager.initViews(this, isObserver, null);
            if (!isObserver) {
                localSurface = RongRTCEngine.getInstance().createVideoView(this.getApplicationContext());
                renderViewManager.userJoin(SDKInit.getUser().getUid(), RongRTCCapture.getInstance().getTag(), iUserName, isVideoMute ? "c_camera" : "o_camera");
                renderViewManager.setVideoView(true, SDKInit.getUser().getUid(), RongRTCCapture.getInstance().getTag(), iUserName, localSurface, isVideoMute ? "c_camera" : "o_camera");
            }
            // The room is taken from CenterManager rather than joined here; the local user and the
            // tile manager both come from it.
            rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
            rongRTCRoom.registerEventsListener(this);
            rongRTCRoom.registerStatusReportListener(this);
            rongRTCRoom.registerEglEventsListener(this);
            localUser = rongRTCRoom.getLocalUser();
            renderViewManager.setRongRTCRoom(rongRTCRoom);

            RongRTCCapture.getInstance().setRongRTCVideoView(localSurface);
            RongRTCCapture.getInstance().muteLocalVideo(isVideoMute);
            boolean mode = SessionManager.getInstance().getBoolean("ACQUISITIONMODE_KEY", true);
            // From here on processVideoFrame is called for local frames and the two PCM callbacks
            // for local and remote audio.
            RongRTCCapture.getInstance().setLocalVideoFrameListener(mode, this);
            RongRTCCapture.getInstance().setLocalAudioPCMBufferListener(this);
            RongRTCCapture.getInstance().setRemoteAudioPCMBufferListener(this);

            RongRTCCapture.getInstance().setEnableSpeakerphone(muteSpeaker);
            RongRTCCapture.getInstance().muteMicrophone(muteMicrophone);
            RongRTCCapture.getInstance().startCameraCapture();

            publishResource();
            addAllVideoView();
            subscribeAll();

            // Probes for a headset that is already attached: Bluetooth A2DP maps to state 0 and a
            // wired headset to 1, the codes onNotifyHeadsetState handles.
            if (!HeadsetPlugReceiverState) {
                int headset = -1;
                if (BluetoothUtil.hasBluetoothA2dpConnected()) {
                    headset = 0;
                } else if (BluetoothUtil.isWiredHeadsetOn(this)) {
                    headset = 1;
                }
                if (headset != -1) {
                    onNotifyHeadsetState(true, headset);
                }
            }
            isInRoom = true;
            // Starts the call-duration clock; timeRun adds one second per tick.
            handler.postDelayed(timeRun, 1000); // 每秒调用1次updateTimer
        } catch (Exception e) {
            e.printStackTrace();
            toastShort("加入会议失败：" + e.getMessage());
            finish();
        }
    }

    /**
     * Adds tiles for every remote user present when the call starts; subscriptions follow
     * separately in subscribeAll.
     */
    private void addAllVideoView() {
        Map<String, RongRTCRemoteUser> remoteUsers = rongRTCRoom.getRemoteUsers();
        if (remoteUsers != null) {
            for (RongRTCRemoteUser remoteUser : remoteUsers.values()) {
                addNewRemoteView(remoteUser);
            }
        }
    }

    /**
     * Publishes the default local streams unless this user is an observer, has no local user or
     * the IM connection reports no network. With the camera muted, video streams are set DISABLED
     * first so they are published in that state.
     */
    private void publishResource() {
        if (isObserver) {
            return;
        }
        if (localUser == null) {
            Toast.makeText(this, "不在房间里", Toast.LENGTH_SHORT).show();
            return;
        }

        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            Toast.makeText(this, this.getResources().getString(R.string.Thecurrentnetworkisnotavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        List<RongRTCAVOutputStream> rongRTCAVOutputStreams = localUser.getLocalAVStreams();
        if (isVideoMute) {
            for (RongRTCAVOutputStream avOutputStream : rongRTCAVOutputStreams) {
                MediaType mediaType = avOutputStream.getMediaType();
                if (mediaType == MediaType.VIDEO) {
                    avOutputStream.setResourceState(ResourceState.DISABLED);
                }
            }
        }

        localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                FinLog.v(TAG, "publish success()");
            }

            @Override
            public void onUiFailed(RTCErrorCode p0) {
                FinLog.e(TAG, "publish publish Failed()");
            }
        });
    }

    /**
     * Parses the stored bit rate by dropping its last four characters, so a stored 1200kbps gives
     * 1200. A string of four characters or fewer, or an empty one, gives the default 500, and
     * non-digit remains make Integer.valueOf throw NumberFormatException.
     */
    private int getMaxBitRate() {
        int intBitRate = 500;
        String bitRate = SessionManager.getInstance().getString("BIT_RATE_MAX", getResources().getString(R.string.def_min_bitrate));
        if (TextUtils.isEmpty(bitRate) || bitRate.length() <= 4) {
            return intBitRate;
        }
        if (!TextUtils.isEmpty(bitRate) && bitRate.length() > 4) {
            intBitRate = Integer.valueOf(bitRate.substring(0, bitRate.length() - 4));
            FinLog.v(TAG, "BIT_RATE_MAX=" + intBitRate);
        }
        return intBitRate;
    }

    /**
     * Same parsing as getMaxBitRate with a default of 100 for empty or short strings.
     */
    private int getMinBitRate() {
        int intBitRate = 100;
        String bit_rate_min = SessionManager.getInstance().getString("BIT_RATE_MIN", getResources().getString(R.string.def_min_bitrate));
        if (TextUtils.isEmpty(bit_rate_min) || bit_rate_min.length() <= 4) {
            return intBitRate;
        }
        if (!TextUtils.isEmpty(bit_rate_min) && bit_rate_min.length() > 4) {
            intBitRate = Integer.valueOf(bit_rate_min.substring(0, bit_rate_min.length() - 4));
            FinLog.v(TAG, "BIT_RATE_MIN=" + intBitRate);
        }
        return intBitRate;
    }

    /**
     * H264 unless the stored CODECS setting equals VP8.
     */
    private RongRTCConfig.RongRTCVideoCodecs getVideoCodec() {
        RongRTCConfig.RongRTCVideoCodecs videoCodecs = RongRTCConfig.RongRTCVideoCodecs.H264;
        String codecs = SessionManager.getInstance().getString("CODECS");
        if (!TextUtils.isEmpty(codecs) && "VP8".equals(codecs)) {
            videoCodecs = RongRTCConfig.RongRTCVideoCodecs.VP8;
        }
        return videoCodecs;
    }

    /**
     * Builds a timestamped .wav path under blink/audio_recording on external storage, creating the
     * folder when it is missing; the file itself is not created.
     */
    private String getAudioRecordFilePath() {
        StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory().getPath());
        path.append("/blink/audio_recording/");
        File audioFile = new File(path.toString());
        if (!audioFile.exists())
            audioFile.mkdirs();
        path.append(System.currentTimeMillis());
        path.append(".wav");
        return path.toString();
    }

    /**
     * Elapsed call seconds. Being static it is shared by all instances of this activity, which is
     * why the leave paths reset it to 0.
     */
    private static int time = 0;

    private void updateTimer() {
        // Pre-increment, so the first tick, one second after startCall, shows one second.
        textViewTime.setText(Utils.parseTimeSeconds(++time));
    }

    /**
     * Formats seconds as mm:ss with minutes not capped at 59: 5 gives 00:05, 75 gives 01:15 and
     * 3605 gives 60:05.
     */
    private String getFormatTime(int time) {
        if (time < 10) {
            return "00:0" + time;
        } else if (time < 60) {
            return "00:" + time;
        }
        if (time % 60 < 10) {
            if ((time / 60) < 10) {
                return "0" + (time / 60) + ":0" + (time % 60);
            } else {
                return (time / 60) + ":0" + (time % 60);
            }
        } else {
            if ((time / 60) < 10) {
                return "0" + (time / 60) + ":" + (time % 60);
            } else {
                return (time / 60) + ":" + (time % 60);
            }
        }
    }

    /**
     * Reschedules itself every second until removed in intendToLeave or onDestroy.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            updateTimer();
            handler.postDelayed(timeRun, 1000);
        }
    };

    /**
     * Holds the stream stats of the most recent report only, since parseToList clears it each
     * time.
     */
    List<StatusBean> statusBeanList = new ArrayList<>();

    /**
     * updateNetworkSpeedInfo posts to this handler only when it is non-null.
     */
    private Handler networkSpeedHandler;
    private LinearLayout layoutNetworkStatusInfo;

    /**
     * Logs memory figures every second and stops rescheduling once handler is null.
     */
    private Runnable memoryRunnable = new Runnable() {
        public void run() {
            getSystemMemory();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        FinLog.d("BUGTAGS", "--- onRemoteUserPublishResource ----- remoteUser: " + remoteUser);
        if (remoteUser == null) {
            return;
        }
        alertRemotePublished(remoteUser);
        updateResourceVideoView(remoteUser);

        rongRTCRoom.getRoomAttributes(null, new RongRTCDataResultCallBack<java.util.Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    if (mMembersMap == null || mMembersMap.size() == map.size()) {
                        return;
                    }
                    mMembersMap.clear();
                    mMembers.clear();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        JSONObject jsonObject = new JSONObject(entry.getValue());
                        UserInfo userInfo = new UserInfo();
                        userInfo.userName = jsonObject.getString("userName");
                        userInfo.joinMode = jsonObject.getInt("joinMode");
                        userInfo.userId = jsonObject.getString("userId");
                        userInfo.timestamp = jsonObject.getLong("joinTime");
                        boolean isMaster = jsonObject.optInt("master") == 1;
                        if (isMaster) {
                            adminUserId = userInfo.userId;
                        }
                        if (rongRTCRoom.getRemoteUser(userInfo.userId) != null || TextUtils.equals(SDKInit.getUser().getUid(), userInfo.userId)) {
                            mMembersMap.put(entry.getKey(), userInfo);
                            ItemModel item = new ItemModel();
                            item.mode = mapMode(userInfo.joinMode);
                            item.name = userInfo.userName;
                            item.userId = userInfo.userId;
                            item.joinTime = userInfo.timestamp;
                            mMembers.add(item);
                            List<VideoViewManager.RenderHolder> renderHolders = renderViewManager.getViewHolderByUserId(entry.getKey());
                            for (VideoViewManager.RenderHolder renderHolder : renderHolders) {
                                if (TextUtils.equals(entry.getKey(), SDKInit.getUser().getUid())) {
                                    renderHolder.updateUserInfo(getResources().getString(R.string.room_actor_me));
                                } else {
                                    renderHolder.updateUserInfo(item.name);
                                }
                            }
                            setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
                        }
                    }

                    updateMembersList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(RTCErrorCode p0) {

            }
        });
    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser remoteUser, RongRTCAVInputStream stream, boolean mute) {
        FinLog.d(TAG, "onRemoteUserAudioStreamMute remoteUser: " + remoteUser + " ,  mute :" + mute);
    }

    @Override
    public void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser remoteUser, RongRTCAVInputStream stream, boolean enable) {
        FinLog.d(TAG, "onRemoteUserVideoStreamEnabled remoteUser: " + remoteUser + "  , enable :" + enable);
        if (remoteUser == null || stream == null) {
            return;
        }
        updateVideoView(remoteUser, stream, enable);
    }

    @Override
    public void onRemoteUserUnpublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        FinLog.d(TAG, "onRemoteUserUnpublishResource remoteUser: " + remoteUser);
        if (streams != null) {
            for (RongRTCAVInputStream stream : streams) {
                MediaType type = stream.getMediaType();
                if (type.equals(MediaType.VIDEO)) {
                    renderViewManager.removeVideoView(false, stream.getUserId(), stream.getTag());
                }
            }
        }
    }

    @Override
    public void onUserJoined(RongRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "onUserJoined  remoteUser :" + remoteUser.getUserId());
        setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
    }

    @Override
    public void onUserLeft(RongRTCRemoteUser remoteUser) {
        // The name is read from mMembersMap before exitRoom removes the entry, so the toast can
        // still show it.
        Toast.makeText(this, getUserName(remoteUser.getUserId()) + " " + this.getResources().getString(R.string.rtc_quit_room), Toast.LENGTH_SHORT).show();
        exitRoom(remoteUser.getUserId());
        setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
    }

    @Override
    public void onUserOffline(RongRTCRemoteUser remoteUser) {
        Toast.makeText(this, getUserName(remoteUser.getUserId()) + " " + this.getResources().getString(R.string.rtc_user_offline), Toast.LENGTH_SHORT).show();
        exitRoom(remoteUser.getUserId());
        // When the host goes offline nobody is treated as host until a new master record or
        // message arrives.
        if (remoteUser.getUserId().equals(adminUserId)) {
            adminUserId = null;
        }
        setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
    }

    // 通过userId 获取用户名，为了更好的用户体验
    private String getUserName(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        UserInfo userInfo = mMembersMap.get(userId);
        if (userInfo == null) {
            return userId;
        }
        return userInfo.userName;
    }

    @Override
    public void onVideoTrackAdd(String userId, String p1) {
        Log.i(TAG, "onVideoTrackAdd() userId: " + userId + " ,tag = " + p1);
    }

    @Override
    public void onFirstFrameDraw(String userId, String p1) {
        Log.i(TAG, "onFirstFrameDraw() userId: " + userId + " ,tag = " + p1);
    }

    @Override
    public void onLeaveRoom() {
        PromptDialog promptDialog = PromptDialog.newInstance(this, getString(R.string.rtc_status_im_error));
        promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                VideoMeetingActivity.this.finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        promptDialog.disableCancel();
        promptDialog.setCancelable(false);
        promptDialog.show();

    }

    @Override
    public void onReceiveMessage(Message message) {
        MessageContent content = message.getContent();
        FinLog.i(TAG, "onReceiveMessage()->" + content);
        if (content instanceof RoomInfoMessage) {// auto update user list
            RoomInfoMessage msg = (RoomInfoMessage) content;
            ItemModel item = new ItemModel();
            item.name = msg.getUserName();
            item.mode = mapMode(msg.getJoinMode());
            item.userId = msg.getUserId();
            item.joinTime = msg.getTimeStamp();
            if (mMembersMap.containsKey(item.userId)) {
                for (ItemModel member : mMembers) {
                    if (TextUtils.equals(member.userId, item.userId)) {
                        member.mode = item.mode;
                        break;
                    }
                }

                // A master flag for a member other than the current host makes them host; the
                // toast says whether that member is this user.
                if (msg.isMaster() && !item.userId.equals(adminUserId)) {
                    adminUserId = item.userId;
                    if (item.userId.equals(SDKInit.getUser().getUid())) {
                        Toast.makeText(this, getResources().getString(R.string.member_operate_admin_me), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, item.name + " " + getResources().getString(R.string.member_operate_admin_new), Toast.LENGTH_SHORT).show();
                    }


                }

            } else {
                Toast.makeText(this, item.name + " " + this.getResources().getString(R.string.rtc_join_room), Toast.LENGTH_SHORT).show();
                mMembers.add(0, item);
            }

            // mMembersMap is rewritten for known ids too, so name, mode and join time stay
            // current.
            UserInfo userInfo = new UserInfo();
            userInfo.userId = msg.getUserId();
            userInfo.userName = msg.getUserName();
            userInfo.joinMode = msg.getJoinMode();
            userInfo.timestamp = msg.getTimeStamp();
            mMembersMap.put(msg.getUserId(), userInfo);
            List<VideoViewManager.RenderHolder> renderHolders = renderViewManager.getViewHolderByUserId(msg.getUserId());
            for (VideoViewManager.RenderHolder renderHolder : renderHolders) {
                renderHolder.updateUserInfo(msg.getUserName());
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
            setWaitingTipsVisiable(mMembers.size() > 1 ? false : true);
        } else if (content instanceof RoomKickOffMessage) {
            RoomKickOffMessage msg = (RoomKickOffMessage) content;
            if (SDKInit.getUser().getUid().equals(msg.getUserId())) {
                FinLog.i(TAG, "kickOffMessage-intendToLeave");
                intendToLeave(false);
                EventBus.getDefault().post(new KickEvent(roomId));
            }
        }
    }

    // joinMode mapping
    private String mapMode(int mode) {
        if (mode == 1) {
            return getString(R.string.mode_audio);
        } else if (mode == 0) {
            return getString(R.string.mode_audio_video);
        } else {
            return "";
        }
    }

    @Override
    public void onAudioReceivedLevel(HashMap<String, String> hashMap) {
        try {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = "";
                int value = 0;
                if (entry.getKey() != null) {
                    key = entry.getKey();
                }
                if (entry.getValue() != null) {
                    value = Integer.valueOf(entry.getValue());
                }
                audiolevel(value, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioInputLevel(String level) {
        if (localUser == null) {
            return;
        }
        int value = 0;
        try {
            if (!TextUtils.isEmpty(level)) {
                value = Integer.valueOf(level);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        audiolevel(value, localUser.getDefaultAudioStream().getMediaId());
    }

    /**
     * Below 15 cancels any alert timer; at 15 or more starts one if none is running, firing at
     * once and then every timerPeriod ms. The loss rate is captured when the timer starts, so
     * later values do not change what the running task passes.
     */
    private void networkObserverTimer(final float loss_rate) {
        if (loss_rate < 15) {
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
                        playTipsSound(loss_rate);
                    }
                }, 0, timerPeriod);
            }
        }
    }

    /**
     * On the UI thread, any earlier SoundPool is released, a new one loads the network-error sound
     * and plays it once loading completes, and a toast warns of an unstable connection.
     */
    private void playTipsSound(final float loss_rate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loss_rate >= 15) {
                    FinLog.v(TAG, "loss rate > " + 15 + ", play Sound !");
                    if (null != mSoundPool) {
                        mSoundPool.release();
                    }
                    if (playSound) {
                        playSound = false;
                        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        mSoundPool.load(VideoMeetingActivity.this, R.raw.voip_network_error_sound, 0);
                        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                soundPool.play(sampleId, 1, 1, 0, 0, 1);
                            }
                        });

                        String networkErrorTips = VideoMeetingActivity.this.getString(R.string.rtc_unstable_call_connection);
                        Toast.makeText(VideoMeetingActivity.this, networkErrorTips, Toast.LENGTH_SHORT).show();
                        playSound = true;
                    }
                }
            }
        });
    }


    @Override
    public void onConnectionStats(StatusReport statusReport) {
        if (mMembers != null && mMembers.size() > 1) {
            updateNetworkSpeedInfo(statusReport);
        }
        unstableNetworkToast(statusReport);

        if (renderViewManager == null) {
            return;
        }
        parseToList(statusReport);
    }

    /**
     * Counts, per user and stream id over ten buffered reports, how many reports exceeded the loss
     * threshold: above 30 for audio and above 15 for video, both sent and received. A user with
     * any stream over threshold in more than five reports is named in a banner shown for 3000 ms.
     * Example: a video stream at 20 percent loss in six reports counts 6, which is above 5, so its
     * user is named; in five reports it is not.
     */
    private void unstableNetworkToast(StatusReport statusReport) {
        if (statusReportList != null && statusReportList.size() < 10) {
            statusReportList.add(statusReport);
            return;
        }

        Map<String, Map<String, Integer>> errorMap = new HashMap<>();
        for (StatusReport finalStatusReport : statusReportList) {
            for (Map.Entry<String, StatusBean> entry : finalStatusReport.statusAudioSends.entrySet()) {
                String statusUid = entry.getValue().uid;
                String statusId = entry.getValue().id;
                if (!errorMap.containsKey(statusUid)) {
                    errorMap.put(statusUid, new HashMap<String, Integer>());
                }

                // Streams under the threshold still create an empty per-user map, so every user
                // seen gets an entry even when nothing is counted.
                if (entry.getValue().packetLostRate > 30) {
                    if (!errorMap.get(statusUid).containsKey(statusId)) {
                        errorMap.get(statusUid).put(statusId, 0);
                    }
                    errorMap.get(statusUid).put(statusId, errorMap.get(statusUid).get(statusId) + 1);
                }
            }
            for (Map.Entry<String, StatusBean> entry : finalStatusReport.statusVideoSends.entrySet()) {
                String statusUid = entry.getValue().uid;
                String statusId = entry.getValue().id;
                if (!errorMap.containsKey(statusUid)) {
                    errorMap.put(statusUid, new HashMap<String, Integer>());
                }

                if (entry.getValue().packetLostRate > 15) {
                    if (!errorMap.get(statusUid).containsKey(statusId)) {
                        errorMap.get(statusUid).put(statusId, 0);
                    }
                    errorMap.get(statusUid).put(statusId, errorMap.get(statusUid).get(statusId) + 1);
                }
            }
            for (Map.Entry<String, StatusBean> entry : finalStatusReport.statusAudioRcvs.entrySet()) {
                String statusUid = entry.getValue().uid;
                String statusId = entry.getValue().id;
                if (!errorMap.containsKey(statusUid)) {
                    errorMap.put(statusUid, new HashMap<String, Integer>());
                }

                if (entry.getValue().packetLostRate > 30) {
                    if (!errorMap.get(statusUid).containsKey(statusId)) {
                        errorMap.get(statusUid).put(statusId, 0);
                    }
                    errorMap.get(statusUid).put(statusId, errorMap.get(statusUid).get(statusId) + 1);
                }
            }
            for (Map.Entry<String, StatusBean> entry : finalStatusReport.statusVideoRcvs.entrySet()) {
                String statusUid = entry.getValue().uid;
                String statusId = entry.getValue().id;
                if (!errorMap.containsKey(statusUid)) {
                    errorMap.put(statusUid, new HashMap<String, Integer>());
                }
                if (entry.getValue().packetLostRate > 15) {
                    if (!errorMap.get(statusUid).containsKey(statusId)) {
                        errorMap.get(statusUid).put(statusId, 0);
                    }
                    errorMap.get(statusUid).put(statusId, errorMap.get(statusUid).get(statusId) + 1);
                }
            }
        }

        statusReportList.clear();

        String users = "";
        boolean isUserName = false;
        for (Map.Entry<String, Map<String, Integer>> entry : errorMap.entrySet()) {
            String userId = entry.getKey();
            for (Map.Entry<String, Integer> entry2 : entry.getValue().entrySet()) {
                if (entry2.getValue() > 5) {
                    // Only users known in mMembersMap are named, and the contains check keeps a
                    // user from being listed twice when several of their streams qualify.
                    if (null != mMembersMap && mMembersMap.containsKey(userId)) {
                        if (!users.contains(mMembersMap.get(userId).userName)) {
                            if (isUserName) {
                                users += ", ";
                            }
                            users += mMembersMap.get(userId).userName;
                            isUserName = true;
                        }
                    }
                }
            }
        }

        final String networkErrorTips = String.format(getString(R.string.network_tip), users);
        final boolean isTip = isUserName;
        // The banner is updated on the UI thread, and its hide is posted through handler after
        // 3000 ms; with no user to name, it is hidden at once.
        runOnUiThread(() -> {
            if (isTip) {
                layoutNetworkStatusInfo.setVisibility(View.VISIBLE);
                textViewNetworkStatusTips.setText(networkErrorTips);
                textViewNetworkStatusTips.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    layoutNetworkStatusInfo.setVisibility(View.GONE);
                    textViewNetworkStatusTips.setVisibility(View.GONE);
                }, 3000);
            } else {
                layoutNetworkStatusInfo.setVisibility(View.GONE);
                textViewNetworkStatusTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For each video stream, DISABLED gives the c_camera talk type and any other state o_camera,
     * while rendering is switched on only for NORMAL.
     */
    private void updateResourceVideoView(RongRTCRemoteUser remoteUser) {
        List<RongRTCAVInputStream> streams = remoteUser.getRemoteAVStreams();
        for (RongRTCAVInputStream stream : streams) {
            ResourceState state = stream.getResourceState();
            MediaType mediaType = stream.getMediaType();
            if (mediaType == MediaType.VIDEO && renderViewManager != null) {
                FinLog.v(TAG, "updateResourceVideoView userId = " + remoteUser.getUserId() + " state = " + state);
                renderViewManager.updateTalkType(remoteUser.getUserId(), stream.getTag(), state == ResourceState.DISABLED ? "c_camera" : "o_camera");
                boolean render = stream.getResourceState() == ResourceState.NORMAL ? true : false;
                stream.setVideoDisplayRenderer(render);
            }
        }
    }

    private void updateVideoView(RongRTCRemoteUser remoteUser, RongRTCAVInputStream stream, boolean enabled) {
        if (renderViewManager != null) {
            FinLog.v(TAG, "updateVideoView userId = " + remoteUser.getUserId() + " state = " + enabled);
            renderViewManager.updateTalkType(remoteUser.getUserId(), stream.getTag(), enabled ? "o_camera" : "c_camera");
            stream.setVideoDisplayRenderer(enabled);
        }
    }

    /**
     * Creates tiles for the user's streams, then subscribes to all of them; the subscription
     * result is not used, and the caller applies tile state through updateResourceVideoView right
     * after.
     */
    private void alertRemotePublished(RongRTCRemoteUser remoteUser) {
        Log.i(TAG, "alertRemotePublished() start");
        addNewRemoteView(remoteUser);
        List<RongRTCAVInputStream> streams = remoteUser.getRemoteAVStreams();
        remoteUser.subscribeAVStream(streams, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {

            }

            @Override
            public void onUiFailed(RTCErrorCode p0) {

            }
        });


    }

    /**
     * Subscribes to the streams of every user already in the room when startCall runs; each user's
     * tiles are updated only once their subscription succeeds.
     */
    private void subscribeAll() {
        if (rongRTCRoom == null || rongRTCRoom.getRemoteUsers() == null) {
            return;
        }
        for (final RongRTCRemoteUser remoteUser : rongRTCRoom.getRemoteUsers().values()) {
            List<RongRTCAVInputStream> streams = remoteUser.getRemoteAVStreams();
            if (streams != null) {
                remoteUser.subscribeAVStream(remoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {
                        updateResourceVideoView(remoteUser);
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode p0) {

                    }
                });
            }

        }
    }

    /**
     * Chooses which streams get tiles: every video stream, or, when the user has no video, the
     * audio stream with the default tag so an audio-only user still gets a c_camera tile. Streams
     * that already carry a view are skipped, so calling this again for the same user adds only new
     * streams.
     */
    private void addNewRemoteView(RongRTCRemoteUser remoteUser) {
        List<RongRTCAVInputStream> streamTtems = new ArrayList<>();

        RongRTCAVInputStream rongRTCAVInputStream = null;
        boolean isVideoTag = false;
        for (RongRTCAVInputStream stream : remoteUser.getRemoteAVStreams()) {
            if (stream.getMediaType() == MediaType.VIDEO) {
                streamTtems.add(stream);
                if (TextUtils.equals(stream.getTag(), "RongCloudRTC")) {
                    isVideoTag = true;
                }
            } else if (stream.getMediaType() == MediaType.AUDIO) {
                // An audio stream that already has a view, seen after a default-tag video stream
                // earlier in the list, means the user had an audio-only tile; that user's tiles
                // are removed before video tiles are added.
                if (stream.getRongRTCVideoView() != null && isVideoTag) {
                    renderViewManager.removeVideoView(remoteUser.getUserId());
                }
                if ("RongCloudRTC".equals(stream.getTag())) {
                    rongRTCAVInputStream = stream;
                }
            }
        }
        if (streamTtems.isEmpty() && null != rongRTCAVInputStream) {
            streamTtems.add(rongRTCAVInputStream);
        }

        if (streamTtems.size() > 0) {
            for (RongRTCAVInputStream item : streamTtems) {
                if (item == null) {
                    continue;
                }
                if (item.getRongRTCVideoView() == null) {
                    FinLog.v(TAG, "addNewRemoteView");
                    // Notifies the tile manager that a remote user is connected before the new
                    // tile is added; the name label starts empty when the user is not yet in
                    // mMembersMap.
                    renderViewManager.hasConnectedUser();
                    UserInfo info = mMembersMap.get(remoteUser.getUserId());
                    String userName = "";
                    if (null != info) {
                        userName = info.userName;
                    }
                    String talkType = item.getMediaType() == MediaType.AUDIO ? "c_camera" : "o_camera";
                    renderViewManager.userJoin(remoteUser.getUserId(), item.getTag(), userName, talkType);
                    RongRTCVideoView videoView = RongRTCEngine.getInstance().createVideoView(VideoMeetingActivity.this.getApplicationContext());
                    renderViewManager.setVideoView(false, item.getUserId(), item.getTag(), remoteUser.getUserId(), videoView, talkType);
                    item.setRongRTCVideoView(videoView);
                }
            }
        }
    }

    /**
     * Packs the send and receive bit rates into a message with what 1 for networkSpeedHandler.
     */
    private void updateNetworkSpeedInfo(StatusReport statusReport) {
        if (networkSpeedHandler != null) {
            android.os.Message message = new android.os.Message();
            Bundle bundle = new Bundle();
            message.what = 1;
            bundle.putLong("send", statusReport.bitRateSend);
            bundle.putLong("rcv", statusReport.bitRateRcv);
            message.setData(bundle);
            networkSpeedHandler.sendMessage(message);
        }
    }

    /**
     * Flattens the report's four stream maps into statusBeanList in the order video received,
     * video sent, audio sent, audio received.
     */
    private void parseToList(StatusReport report) {
        statusBeanList.clear();
        for (Map.Entry<String, StatusBean> entry : report.statusVideoRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : report.statusVideoSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : report.statusAudioSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : report.statusAudioRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
    }

    /**
     * Marks the session disconnected so onDestroy skips its own quit, removes this user's room
     * attribute and quits the room behind a progress dialog. Both results close the audio manager,
     * hide the dialog and finish; only success clears isInRoom and shows a toast.
     */
    private void disconnect() {
        isConnected = false;
        AppDialogUtil.getInstance(this).showProgressDialog("断开连接中");
        if (rongRTCRoom != null) {
            rongRTCRoom.deleteRoomAttributes(Arrays.asList(SDKInit.getUser().getUid()), null, null);
        }
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                FinLog.i(TAG, "quitRoom()->onUiSuccess");
                isInRoom = false;
                if (!kicked) {
                    Toast.makeText(VideoMeetingActivity.this, VideoMeetingActivity.this.getResources().getString(R.string.quit_room_success), Toast.LENGTH_SHORT).show();
                } else {
                    toastShort("您已被移出群聊！");
                }
                if (audioManager != null) {
                    audioManager.close();
                    audioManager = null;
                }
                AppDialogUtil.getInstance(VideoMeetingActivity.this).cancelProgressDialog();
                VideoMeetingActivity.this.finish();
            }

            @Override
            public void onUiFailed(RTCErrorCode p0) {
                FinLog.i(TAG, "quitRoom()->onUiFailed : " + p0);
                if (audioManager != null) {
                    audioManager.close();
                    audioManager = null;
                }
                AppDialogUtil.getInstance(VideoMeetingActivity.this).cancelProgressDialog();
                VideoMeetingActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the host gets a dialog: with other members present it offers leaving (remove self,
        // then quit) or ending the meeting for everyone; alone it offers only ending or
        // cancelling. The positive button is the cancel label and the negative one ends the
        // meeting. Non-hosts remove themselves and quit directly.
        if (v.getId() == R.id.iv_close_video_meeting) {
            // Host here means adminUserId from room data, not the meeting originator that the
            // attendee popup checks.
            if (RongIMClient.getInstance().getCurrentUserId().equals(adminUserId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("结束会议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissMeeting();
                    }
                });
                if (mMembers.size() > 1) {
                    builder.setMessage("如果离开会议，仅自己挂断；结束会议，所有参会成员将被挂断");
                    builder.setNeutralButton("离开会议", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeParticipant(SDKInit.getUser().getUid());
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
        } else if (v.getId() == R.id.iv_video_meeting_camera) {
            // After a camera switch the watermark angle is updated for the newly active camera.
            RongRTCCapture.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    if (mWaterFilter != null) {
                        mWaterFilter.angleChange(isFrontCamera);
                    }
                }

                @Override
                public void onCameraSwitchError(String p0) {

                }
            });
        } else if (v.getId() == R.id.iv_video) {
            // The checkbox has already toggled when onClick runs, so isChecked gives the requested
            // closed state; audio-only and observer users are set back to checked before anything
            // changes.
            CheckBox checkBox = (CheckBox) v;
            boolean close = checkBox.isChecked();
            if (canOnlyPublishAudio || isObserver) {
                checkBox.setChecked(true);
                return;
            }
            onCameraClose(close);
        } else if (v.getId() == R.id.iv_video_meeting_speak) {
            CheckBox checkBox = (CheckBox) v;
            FinLog.i(TAG, "isMute : " + checkBox.isChecked());
            // The mic follows the toggled checkbox, and refreshDetail reloads the attendee lists
            // so the mute icons match.
            onToggleMic(checkBox.isChecked());
            refreshDetail();
        } else if (v.getId() == R.id.iv_video_meeting_loudspeaker) {
            // Rapid repeated taps are rejected through isFastDoubleClick with a processing toast.
            // The speakerphone is then set both on the capture and through onToggleSpeaker.
            if (isFastDoubleClick()) {
                ToastUtil.showShortToast(this, R.string.rtc_processing);
                return;
            }
            destroyPopupWindow();
            CheckBox btnSpeaker = (CheckBox) v;
            RongRTCCapture.getInstance().setEnableSpeakerphone(btnSpeaker.isChecked());
            onToggleSpeaker(btnSpeaker.isChecked());
        } else if (v.getId() == R.id.call_waiting_tips) {
            // Tapping the waiting tip flips the control bar, using the hang-up button's visibility
            // as the current state.
            toggleActionButtons(buttonHangUp.getVisibility() == View.VISIBLE ? true : false);
        }
    }

    /**
     * Ends the meeting on the server; only on success does the host leave the room.
     */
    private void dismissMeeting() {
        MeetingRTCClient.getInstance().dismissMeeting(currentMeetingBean.getMeetingID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean dismissMeeting) {
                if (dismissMeeting) {
                    quitMeeting();
                    toastShort("会议已结束");
                } else {
                    toastShort("结束会议失败");
                }
            }

            @Override
            public void onError(Exception e) {
                toastShort(e.getMessage());
            }
        });
    }

    /**
     * Leaves with host handover and finishes at once without waiting for quitRoom; disconnect has
     * already cleared isConnected, so onDestroy does not quit again.
     */
    private void quitMeeting() {
        intendToLeave(true);
        isInRoom = false;
        time = 0;
        finish();
    }

    /**
     * After confirmation sends a RoomKickOffMessage for userId into the room, which the target
     * handles in onReceiveMessage; nothing is sent if the activity is already finishing.
     */
    private void kickMember(final String userId, String userName) {
        PromptDialog promptDialog = PromptDialog.newInstance(this, "", String.format(getString(R.string.member_operate_kick), userName));
        promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (VideoMeetingActivity.this.isFinishing()) {
                    return;
                }
                // 踢人
                RoomKickOffMessage kickOffMessage = new RoomKickOffMessage(userId);
                rongRTCRoom.sendMessage(roomId, kickOffMessage, null);
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        promptDialog.show();
    }

    private void selectAdmin() {
        // When this user is host and others remain, the member at mMembers index 1 becomes host:
        // the sorted list puts the host at index 0, so index 1 is the earliest other joiner. Their
        // attribute is rewritten with master 1 and passed along with a RoomInfoMessage flagged
        // master, which other clients handle in onReceiveMessage.
        if (SDKInit.getUser().getUid().equals(adminUserId) && mMembersMap.size() > 1) {
            UserInfo user = mMembersMap.get(mMembers.get(1).userId);
            if (user == null) {
                return;
            }
            RoomInfoMessage message = new RoomInfoMessage(user.userId, user.userName, user.joinMode, user.timestamp, true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", user.userId);
                jsonObject.put("userName", user.userName);
                jsonObject.put("joinMode", user.joinMode);
                jsonObject.put("joinTime", user.timestamp);
                jsonObject.put("master", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rongRTCRoom.setRoomAttributeValue(jsonObject.toString(), user.userId, message, null);
        }
    }

    /**
     * Sorts the members, writes a provisional name(count) header, then refreshes the server counts
     * and both attendee lists.
     */
    private void updateMembersList() {
        sortRoomMembers();
        if (currentMeetingBean != null){
            textViewRoomNumber.setText(currentMeetingBean.getMeetingName() + "(" + mMembers.size() + ")");
        }
        getPeople();
        refreshDetail();
    }

    /**
     * Switching cameras is disabled while the local video is muted; observers keep the locked
     * state set in initView.
     */
    private void toggleCameraMicViewStatus() {
        Log.i(TAG, "toggleCameraMicViewStatus() isObserver = " + isObserver + " isVideoMute = " + isVideoMute);
        if (!isObserver) {
            if (isVideoMute) {
                btnSwitchCamera.setEnabled(false);
            } else {
                btnSwitchCamera.setEnabled(true);
            }
            btnCloseCamera.setChecked(isVideoMute);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture is restarted only after the call has started, and the floating video service is
        // stopped while this screen is visible.
        if (isInRoom) {
            RongRTCCapture.getInstance().startCameraCapture();
            RongRTCLocalSourceManager.getInstance().startCapture();
            FloatingWindowUtil.stopFloatingVideoDisplayService(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Camera capture stops on every pause, in the room or not, and onResume starts it again
        // when in the room.
        RongRTCCapture.getInstance().stopCameraCapture();
        if (isInRoom) {
        }
    }

    /**
     * Logs heap limits and the system's low-memory flag and threshold in megabytes.
     */
    private void getSystemMemory() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        FinLog.e(TAG, "max Memory:" + Long.toString(maxMemory / (1024 * 1024)));
        FinLog.e(TAG, "free Memory:" + runtime.freeMemory() / (1024 * 1024) + "m");
        FinLog.e(TAG, "total Memory:" + runtime.totalMemory() / (1024 * 1024) + "m");
        FinLog.e(TAG, "系统是否处于低Memory运行：" + info.lowMemory);
        FinLog.e(TAG, "当系统剩余Memory低于" + info.threshold / 1024 / 1024 + "m时就看成低内存运行");
    }

    /**
     * Maps microphone state and device type to a talk type string: o_ prefixes when microPhone is
     * true, c_ when false; an unmatched type gives an empty string.
     */
    private String blinkTalkType(boolean microPhone, RongRTCDeviceType type) {
        String userTalkType = "";
        if (microPhone) {
            if (type == RongRTCDeviceType.Camera) {
                userTalkType = "o_camera";
            } else if (type == RongRTCDeviceType.Microphone) {
                userTalkType = "o_microphone";
            } else if (type == RongRTCDeviceType.CameraAndMicrophone) {
                userTalkType = "o_cm";
            }
        } else {
            if (type == RongRTCDeviceType.Camera) {
                userTalkType = "c_camera";
            } else if (type == RongRTCDeviceType.Microphone) {
                userTalkType = "c_microphone";
            } else if (type == RongRTCDeviceType.CameraAndMicrophone) {
                userTalkType = "c_cm";
            }
        }
        return userTalkType;
    }

    private void showToastLengthLong(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the current configuration when none is passed; only landscape returns true.
     */
    private boolean screenCofig(Configuration config) {
        boolean isLand = false;
        try {
            if (config == null) {
                Resources resources = this.getResources();
                config = resources.getConfiguration();
            }
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLand = false;
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLand = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLand;
    }

    /**
     * Removes the user's tiles and bookkeeping. The list is scanned from the end and only the
     * first match found is removed, then the header and attendee lists are refreshed.
     */
    private void exitRoom(String userId) {
        renderViewManager.delSelect(userId);
        renderViewManager.removeVideoView(userId);
        renderViewManager.hasConnectedUser();
        mMembersMap.remove(userId);
        for (int i = mMembers.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mMembers.get(i).userId, userId)) {
                mMembers.remove(i);
                break;
            }
        }
        updateMembersList();
    }

    /**
     * Looks the key up in connetedRemoteRenders on the UI thread. A positive level shows the
     * indicator, except on the tile whose key equals the IM user id while the mic is muted; zero
     * or less hides it.
     */
    private void audiolevel(final int val, final String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (renderViewManager != null && renderViewManager.connetedRemoteRenders != null) {
                    if (renderViewManager.connetedRemoteRenders.containsKey(key)) {
                        if (val > 0) {
                            if (key.equals(RongIMClient.getInstance().getCurrentUserId()) && muteMicrophone) {
                                renderViewManager.connetedRemoteRenders.get(key).coverView.closeAudioLevel();
                                return;
                            }
                            renderViewManager.connetedRemoteRenders.get(key).coverView.showAudioLevel();
                        } else {
                            renderViewManager.connetedRemoteRenders.get(key).coverView.closeAudioLevel();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only portrait needs the horizontal strip; landscape keeps the layout as inflated.
     */
    private void initRemoteScrollView() {
        boolean isLand = screenCofig(null);
        if (!isLand) {
            verticalScreenViewInit();
        }

    }

    /**
     * Moves the tile container into the horizontal scroll view with horizontal orientation.
     * Existing children are removed first because a scroll view holds only one child.
     */
    private void verticalScreenViewInit() {
        if (horizontalScrollView != null) {
            if (horizontalScrollView.getChildCount() > 0) {
                horizontalScrollView.removeAllViews();
            }
            horizontalScrollView.addView(call_reder_container);
            horizontalScrollView.setVisibility(View.VISIBLE);
            call_reder_container.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    @Override
    public void onNotifyHeadsetState(boolean connected, int headsetState) {
        try {
            if (connected) {
                HeadsetPlugReceiverState = true;
                if (headsetState == 0) {
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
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
                if (headsetState == 1 && BluetoothUtil.hasBluetoothA2dpConnected()) {
                    return;
                }
                AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    if (headsetState == 0) {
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

    @Override
    public byte[] onLocalBuffer(RTCAudioFrame rtcAudioFrame) {
        if (writePcmFileForDebug) {
            byte[] sampleBuffer = rtcAudioFrame.getBytes();
            byte[] clone = sampleBuffer.clone();
            ByteBuffer byteBuffer = ByteBuffer.wrap(clone);
            writePcmBuffer(byteBuffer, localFileChanel);
        }

        return rtcAudioFrame.getBytes();
    }

    @Override
    public byte[] onRemoteBuffer(RTCAudioFrame rtcAudioFrame) {
        if (writePcmFileForDebug) {
            byte[] sampleBuffer = rtcAudioFrame.getBytes();
            byte[] clone = sampleBuffer.clone();
            ByteBuffer byteBuffer = ByteBuffer.wrap(clone);
            writePcmBuffer(byteBuffer, remoteFileChanel);
        }
        return rtcAudioFrame.getBytes();
    }

    /**
     * Creates fresh user_room_local.pcm and user_room_remote.pcm files in a webrtc folder on
     * external storage, deleting old ones. The local roomId here is read from the room in
     * CenterManager; if an IOException occurs, the fields not yet assigned stay null and writes to
     * them are skipped.
     */
    private void createDebugPcmFile() {
        try {
            String roomId = "";
            if (null != CenterManager.getInstance().getRongRTCRoom()) {
                roomId = CenterManager.getInstance().getRongRTCRoom().getRoomId();
            }
            String localFileName = RongIMClient.getInstance().getCurrentUserId() + "_" + roomId + "_local.pcm";
            String remoteFileName = RongIMClient.getInstance().getCurrentUserId() + "_" + roomId + "_remote.pcm";
            File sdcard = Environment.getExternalStorageDirectory();
            File webrtcDir = new File(sdcard.getAbsoluteFile(), "webrtc");
            webrtcDir.mkdir();
            File localFile = new File(webrtcDir.getAbsoluteFile(), localFileName);
            if (localFile.exists()) {
                localFile.delete();
            }
            localFile.createNewFile();
            localFileStream = new FileOutputStream(localFile);
            localFileChanel = localFileStream.getChannel();
            RLog.d(TAG, "create file success " + localFile.getAbsolutePath());
            File remoteFile = new File(webrtcDir.getAbsoluteFile(), remoteFileName);
            if (remoteFile.exists()) {
                remoteFile.delete();
            }
            remoteFile.createNewFile();
            remoteFileStream = new FileOutputStream(remoteFile);
            remoteFileChanel = remoteFileStream.getChannel();
            RLog.d(TAG, "create file success " + remoteFile.getAbsolutePath());
        } catch (IOException e) {
            RLog.d(TAG, "create file failed");
        }
    }

    /**
     * Writes the buffer's remaining bytes; a null channel, meaning the dump was not opened, is
     * skipped.
     */
    private void writePcmBuffer(ByteBuffer byteBuffer, FileChannel fileChanel) {
        if (null != fileChanel) {
            try {
                fileChanel.write(byteBuffer);
                Log.d(TAG, "write buffer success.");
            } catch (IOException e) {
                RLog.d(TAG, "write file failed");
            }
        }
    }

    /**
     * The channel is closed before the stream is flushed and closed; either may be null.
     */
    private void closePcmFile(FileChannel fileChannel, FileOutputStream fileOutputStream) {
        try {
            if (null != fileChannel) {
                fileChannel.close();
            }
            if (null != fileOutputStream) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            RLog.d(TAG, "close file failed");
        }
    }

    @Override
    public void onCreateEglFailed(String userId, String tag, Exception ex) {
        ToastUtil.showShortToast(this, "onCreateEglFailed:" + ex.getMessage());
    }


    /**
     * Created lazily by onDrawWater; orientation changes and camera switches update its angle and
     * onDestroy releases it.
     */
    private WaterMarkFilter mWaterFilter;

    /**
     * Draws the logo watermark onto the frame texture and returns the filter's output texture id;
     * the front-camera state is read again on every frame.
     */
    private int onDrawWater(int width, int height, int textureId) {
        if (mWaterFilter == null) {
            mWaterFilter = new WaterMarkFilter(this, RongRTCCapture.getInstance().isFrontCamera(),
                    TextureHelper.loadBitmap(this, R.drawable.logo));
        }
        mWaterFilter.drawFrame(width, height, textureId, RongRTCCapture.getInstance().isFrontCamera());
        return mWaterFilter.getTextureID();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOfflineEvent(KickedOfflineEvent event) {
        Log.i(TAG, "kicked offline ");
        finish();
    }

    /*****************************************************************************************************************************************************/
    TabLayout tableLayout;
    ViewPager viewPager;
    /**
     * Attendee popup, created on first open and reused afterwards.
     */
    PopupWindow popupWindow2;
    View detailView;
    ImageView narrowDetail;
    PeopleDetailAdapter joinAdapter;
    PeopleDetailAdapter notJoinAdapter;
    ViewPagerAdapter viewPagerAdapter;
    RecyclerView joinList, notJoinList;
    TextView tvMuteAll, tvCallAll;
    private TextView noJoin, joinPassword, addPeople;
    /**
     * Local copy of the meeting's allow-join flag; it changes only after server success or a push
     * event.
     */
    boolean isAllowJoin = true;
    boolean isMuteAll = false;
    /**
     * Current tile layout mode passed to the tile manager; toggled by the lecture-view button.
     */
    int meetingShowMode = VideoViewManager.MODE_GRID; // 0分支模式 1演讲模式
    private View joinView, notJoinView;
    /**
     * Set from the intent or by getMeetingDetail; the popup handlers and server calls read it
     * without null checks.
     */
    private MeetingBean currentMeetingBean;

    /**
     * Dims the activity window to 0.8 alpha while the popup is shown, and the dismiss listener
     * restores 1. lp is read again on every open so the listener restores the window's current
     * attributes.
     */
    protected void initPopWindow(View view) {
        if (popupWindow2 == null) {
            popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow2.setOnDismissListener(() -> {
                if (lp != null) {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow2.setTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setAnimationStyle(R.style.bottom_dialog_animstyle);
        popupWindow2.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT,
                DensityUtil.dip2px(this, 5), 0);
    }

    // 拦截返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the meeting can be left only through hang-up or a server
        // event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*****************************************************************************************************************************************************/

    private WindowManager.LayoutParams lp;
    private String meetingID;
    private RongRTCRoom rongRTCRoom;
    private RongRTCLocalUser localUser;
    private String name;
    private String id;
    private int mode;
    /**
     * Asset copied to encryptFilePath on external storage once permissions are granted in
     * onRequestPermissionsResult.
     */
    private String assetsFile = "EncryptData/00000001.bin";
    private String encryptFilePath = new StringBuffer().append(Environment.getExternalStorageDirectory().toString() + File.separator)
            .append("Blink").append(File.separator).append("EncryptData").toString();
    /**
     * Request codes for the member picker; onActivityResult matches them as the literals 1 and 2,
     * so these values and the switch cases must stay the same.
     */
    private int RESULT_ADDPEOPLE = 1;
    private int RESULT_SHAREPEOPLE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 1 invites the picked users to meetingID; code 2 shares the meeting with them. Both
        // act only on RESULT_OK.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ChoosePersonParamsBean bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    List<UserInfoBean> infoList = bean.getSelectedUsers();
                    List<MeetingUserBean> userBeans = MeetingUtil.parseFromUserInfoList(infoList, meetingID);
                    invitePeople(userBeans);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    ChoosePersonParamsBean bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    List<UserInfoBean> infoList = bean.getSelectedUsers();
                    shareMeeting(infoList);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Share opens the picker pre-filled with all loaded attendees and returns under
     * RESULT_SHAREPEOPLE; copy puts an invitation with the sender's name, topic, start time and
     * invite code on the clipboard.
     */
    private void showStartMeetingDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setOnShareClickListenser(new ShareDialog.OnShareClickListenser() {
            @Override
            public void OnShareClick(ShareDialog dialog) {
                dialog.cancel();
                ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
                bean.setActionType("ACTION_TRANSMIT_MSG");
                bean.setChooseMyself(false);
                bean.setShowChooseAllBtn(true);
                bean.setMaxCount(-1);
                List<UserInfoBean> joinInfoList = new ArrayList<>();
                List<UserInfoBean> notJoinInfoList = new ArrayList<>();
                List<MeetingUserBean> joinUser = joinAdapter.getData();
                List<MeetingUserBean> notJoinUser = notJoinAdapter.getData();
                joinInfoList.addAll(MeetingUtil.parseFromMeetingUserBeanList(joinUser, false));
                notJoinInfoList.addAll(MeetingUtil.parseFromMeetingUserBeanList(notJoinUser, false));
                List<UserInfoBean> infoList = new ArrayList<>();
                infoList.addAll(joinInfoList);
                infoList.addAll(notJoinInfoList);
                bean.setSelectedUsers(infoList);
                ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", bean).navigation(VideoMeetingActivity.this, RESULT_SHAREPEOPLE);
            }

            @Override
            public void OnCopyClick(ShareDialog dialog) {
                dialog.cancel();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", new StringBuffer().append(SDKInit.getUser().getName()).append("邀请你参加会议").append("\r\n")
                        .append("主题：").append(currentMeetingBean.getMeetingName()).append("\r\n")
                        .append("时间：").append(currentMeetingBean.getStartTime()).append("\r\n").append("\r\n")
                        .append("入会口令：").append(currentMeetingBean.getInviteCode()).append("\r\n")
                        .append("拷贝口令，打开加入会议界面，粘贴口令即可点击加入"));
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShortToast(VideoMeetingActivity.this, "复制成功");
            }
        });
        shareDialog.show();
    }

    private ShareDialog shareDialog;

    @Override
    protected void receiveStickyEvent(MessageEventSDK data) {
        // Handles meeting push events; each event is ignored unless its payload names this
        // meeting. Mute and unmute use performClick on the mic button so the same path as a user
        // tap runs, onToggleMic and refreshDetail, and only when the button is not already in the
        // target state.
        String meetingID = currentMeetingBean.getMeetingID();
        if (20022 == data.eventType) {
            //禁言
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                if (btnMuteMic != null) {
                    if (!btnMuteMic.isChecked()) {
                        btnMuteMic.performClick();
                    }
                }
            }
        } else if (20023 == data.eventType) {
            //取消禁言
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                if (btnMuteMic != null) {
                    if (btnMuteMic.isChecked()) {
                        btnMuteMic.performClick();
                    }
                }
            }
        } else if (20024 == data.eventType) {
            //允许加入
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                // The local flag and buttons change without a server call, since another client
                // already changed the meeting.
                if (!isAllowJoin) {
                    currentMeetingBean.setAllowJoin(1);
                    changeJoin();
                }
            }
        } else if (20025 == data.eventType) {
            //禁止加入
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                if (isAllowJoin) {
                    currentMeetingBean.setAllowJoin(0);
                    changeJoin();
                }
            }
        } else if (20029 == data.eventType) {
            // 转移主持人
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) data.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The payload carries meetingID and newOriginatorID. Both the bean's originator and
            // the adapter's host badge are updated, so later host checks in the popup use the new
            // host.
            String meeting = jsonObject.optString("meetingID");
            String ID = jsonObject.optString("newOriginatorID");
            if (TextUtils.equals(meeting, meetingID) && !TextUtils.isEmpty(ID)) {
                currentMeetingBean.setOriginatorID(ID);
                joinAdapter.setAdminId(ID);
            }
        } else if (20026 == data.eventType) {
            //挂断
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                // Hang-up from the server leaves without host handover and shows the removal
                // toast.
                intendToLeave(false);
            }
        } else if (20027 == data.eventType) {
            //结束会议
            String dataString = (String) data.data;
            if (!TextUtils.isEmpty(dataString) && dataString.equals(meetingID)) {
                // The meeting was ended, so this client leaves; quitMeeting tries host handover
                // first, which applies only if this user is host.
                quitMeeting();
            }
        } else if (20028 == data.eventType) {
            //移除用户
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) data.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any removal in this meeting with a non-empty userIDs value reloads both attendee
            // lists.
            String userIDs = jsonObject.optString("userIDs");
            String meeting = jsonObject.optString("meetingID");
            if (!TextUtils.isEmpty(meeting) && meeting.equals(meetingID)) {
                if (!TextUtils.isEmpty(userIDs)) {
                    refreshDetail();
                }
            }
        }
    }
}
