/*
 * Runs one multi-party video call screen, from ringing or dialing through the grid of participant
 * tiles to teardown. onCreate reads the launch extras, binds views and listeners, marks the call
 * as processing, rings for an incoming call and listens for invite results. Each onStart checks
 * camera and microphone permission and then runs init once, which sizes a square video area,
 * creates the shared EGL context, builds tiles for self and invitees and asks the presenter to
 * connect. The presenter reports back through the view callbacks. Each participant's tile parts
 * live in parallel uid-keyed maps, and the users list sets each tile's grid slot.
 */
package com.garnedor.mp.videotalk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.videocalllib.client.VideoCallClient;
import com.garnedor.mp.sdk.videocalllib.util.RingAudioManager;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;
import com.garnedor.mp.videotalk.R;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.LocalReceiver;
import com.velvetra.demo.application.BaseApplication;
import com.velvetra.demo.groupcall.GroupCallPresenter;
import com.velvetra.demo.groupcall.GroupCallView;
import com.velvetra.webrtcpeer.rtc_plugins.ProxyRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

/**
 * A GroupCallActivity for n peers
 */
@Route(path = "/videocall/groupCallActivity")
public class GroupCallActivity extends MvpActivity<GroupCallView, GroupCallPresenter> implements GroupCallView {

    /**
     * 群聊呼出
     */
    public static final int GROUP_CALL_JOIN_IN = 0;


    /**
     * 群聊呼入
     */
    public static final int GROUP_CALL_INCOMING = 1;

    private static final String TAG = GroupCallActivity.class.getSimpleName() + "-----";


    //发起人头像
    protected AvatarImageView ivOriginatorHead;

    //通话界面
    protected LinearLayout llTalkingView;

    //呼入界面
    protected RelativeLayout rlIncoming;

    //控制按钮
    protected ImageView ivRingHangOff, ivRingPickup, ivAudioControl, ivVideoControl, ivTalkingHangup;

    protected TextView tvAudioControl, tvVideoControl, tvTargetName;

    //视频view
    protected FrameLayout wr_video_view;
    //视频界面操作栏
    private RelativeLayout rlInviteTop;
    private LinearLayout llInvitePeople;
    private ImageView ivInviteButton;

    private Toast logToast;
    private int mScreenWidth;
    //消息广播
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    private String mId;
    /**
     * Static, so it outlives the instance: set in getExtra, read by getSessionKey, refreshViews
     * and both broadcast builders, and reset to null in onDestroy.
     */
    public static String sessionKey;
    /**
     * Both permissions are checked on every onStart, and the whole array is requested again if
     * either one is missing.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * The request code passed to requestPermissions; onRequestPermissionsResult inspects the
     * grants only when its code matches this one.
     */
    private final int mRequestCode = 100;

    //是否已跳转到设置页
    private boolean isToSettings = false;
    //麦克风是否启用
    private boolean audioEnable = true;
    //邀请人Map
    private HashMap<String, String> invitedPeople;
    //呼出/接听
    private int operation;
    //本次通话参会人群id
    private String roomId;
    //本次通话参会人群名字
    private String roomName;


    //当前与会人数
    private int currentNumber = 1;
    private String initiatorId;
    private String initiatorName;
    private boolean isGranted;
    //摄像头是否启用
    private boolean videoEnable = true;
    /**
     * Set when the user picks up before the socket is connected; socketConnect then joins the room
     * as soon as the connection succeeds.
     */
    private boolean isAccepted;//先于socket连接接起弹窗


    /**
     * 直播房间连接 P
     */
    @NonNull
    @Override
    public GroupCallPresenter createPresenter() {
        GroupCallPresenter groupCallPresenter = GroupCallPresenter.getInstance(SDKInit.getApplication());
        Log.e("测试：",SDKInit.getApplication().toString());
        return groupCallPresenter;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("op", getLocalClassName() + "" + " activity onCreate");
        setContentView(R.layout.activity_video_talk_group);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before findView, which reads operation, initiatorId and initiatorName to set up
        // the incoming panel.
        getExtra();
        //设置View
        findView();
        //设置监听
        setListener();
        //设置通话状态
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);
        if (operation == GROUP_CALL_INCOMING) {
            //播放铃声
            RingAudioManager.startRing(true);
        }
        //注册邀请成员广播
        localBroadcastManager = LocalBroadcastManager
                .getInstance(BaseApplication.getInstance());
        intentFilter = new IntentFilter();
        // This action string must match the case label in the handler below, or the invite result
        // is silently dropped.
        intentFilter.addAction("jxd.eim.video.group.invitePeople");
        localReceiver = new LocalReceiver(new LocalReceiver.ResultHandler() {
            @Override
            public void handle(Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case "jxd.eim.video.group.invitePeople":

                        // Replaces the whole map with only the people just invited, so the notice
                        // that follows lists those new invitees and the placeholder tiles are
                        // built for them.
                        invitedPeople = (HashMap<String, String>) intent.getSerializableExtra("invitePeopleMap");
                        //发送群聊通知消息
                        sendNoticeMsg("2", "1");
                        //邀请成功后邀请人相应人动态创建视图
                        createAllInvitedViews(invitedPeople);
                        break;
                }
            }
        });
        // Unregistered in onDestroy; the same manager instance is also used to send the notice and
        // event broadcasts.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

    }

    @Override
    protected void onStart() {
        // onStart runs again when the user returns from the settings screen, so permissions are
        // re-checked there; init's own guard stops a second setup.
        if (isToSettings) isToSettings = false;
        checkPermissionAndInit();
        super.onStart();
    }

    private boolean isRestart = false;

    /**
     * 权限已申请完毕
     */
    protected void init() {
        // Makes the setup run at most once per activity instance, although onStart and the
        // permission result may both reach this method many times.
        if (isRestart) {
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            // Screen width in pixels; it becomes the side of the square video area and the unit
            // for every tile size and offset in getWidth, getX and getY.
            mScreenWidth = wm.getDefaultDisplay().getWidth();
        }
        // Height is set equal to the width, so the tile grid is laid out inside a square.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mScreenWidth);
        wr_video_view.setLayoutParams(lp);
        //初始化EGL环境
        rootEglBase = EglBase.create();
        initVideoViews();
        // The result arrives later through socketConnect, which joins the room.
        presenter.connectServer();
        isRestart = true;
    }


    /**
     * 找view
     */
    public void findView() {
        wr_video_view = (FrameLayout) findViewById(R.id.wr_video_view);
        llTalkingView = (LinearLayout) findViewById(R.id.ll_talking_view);
        ivAudioControl = findViewById(R.id.iv_audio_control);
        tvAudioControl = findViewById(R.id.tv_audio_control);
        ivVideoControl = findViewById(R.id.iv_video_control);
        tvVideoControl = findViewById(R.id.tv_video_control);
        ivTalkingHangup = findViewById(R.id.iv_talking_hangup);
        rlIncoming = findViewById(R.id.rl_incoming);
        ivOriginatorHead = findViewById(R.id.iv_originator_head);
        tvTargetName = findViewById(R.id.tv_target_name);
        ivRingHangOff = findViewById(R.id.iv_ring_hang_off);
        ivRingPickup = findViewById(R.id.iv_ring_pickup);
        ivInviteButton = findViewById(R.id.iv_invite_button);
        // A caller never sees the ringing panel; a callee sees the initiator's avatar and name
        // until pickup or refuse.
        if (operation == GROUP_CALL_JOIN_IN) {
            rlIncoming.setVisibility(View.GONE);
        } else {
            ivOriginatorHead.loadImage(initiatorId, true, null, R.mipmap.uicore_peopicon, initiatorName, false);
            tvTargetName.setText(initiatorName);

        }


    }


    /**
     * 设置监听
     */
    protected void setListener() {
        //音频控制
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
                // Refusing sends the VIDEOS_REFUSE event first, while sessionKey and the broadcast
                // manager are still in place, then leaves and disconnects the room.
                sendEventMsg("VIDEOS_REFUSE");
                presenter.leaveRoom();
                presenter.disconnect();
                CallStatusUtil.setCallStatus(Constant.NO_CALL);
            }
        });
        ivRingPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickup hides the ringing panel and stops the ring. It joins at once when the
                // socket is up; otherwise it records the acceptance so socketConnect can join
                // later.
                rlIncoming.setVisibility(View.GONE);
                //服务正常接起/服务未启动
                RingAudioManager.stopRing();
                //假设服务正常启动
                if (presenter.socketIsConnected()) {
                    btJoinClick();
                } else {  //假设服务没正常启动
                    isAccepted = true;
                }
            }
        });
        ivInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nine tiles is the largest grid getX and getY lay out. users holds self and every
                // unanswered placeholder too, so with 4 users the invite screen gets maxCount 9 -
                // 4 = 5.
                if (users.size() >= 9) {
                    ToastUtil.showShortToast(GroupCallActivity.this, "当前通话人数已达上限");
                    return;
                }
                Intent intent = new Intent(GroupCallActivity.this, GroupCallInvitePeopleActivity.class);
                // Passes the uids already on screen, which the invite screen receives as
                // invitedPeople.
                intent.putStringArrayListExtra("invitedPeople", users);
                intent.putExtra("operation", GroupCallInvitePeopleActivity.PROCESS);
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomName", roomName);
                intent.putExtra("title", "添加成员");
                intent.putExtra("maxCount", 9 - users.size());
                startActivity(intent);
            }
        });
    }

    //获取数据
    private void getExtra() {
        Intent intentData = getIntent();
        // Null when the extra is absent; createAllInvitedViews returns early on null, while
        // sendNoticeMsg and refreshViews iterate over or clear this map.
        invitedPeople = (HashMap<String, String>) intentData.getSerializableExtra("invitedPeople");
        // A missing operation extra is treated as an outgoing call.
        operation = intentData.getIntExtra("operation", GROUP_CALL_JOIN_IN);
        roomId = intentData.getStringExtra("roomId");
        roomName = intentData.getStringExtra("roomName");
        mId = intentData.getStringExtra("mId");
        sessionKey = intentData.getStringExtra("sessionKey");
        initiatorId = intentData.getStringExtra("initiatorId");
        initiatorName = intentData.getStringExtra("initiatorName");
        // The same session key is handed to the client used later for room membership and login.
        VideoCallClient.getInstance().setGroupCallSessionKey(sessionKey);
    }

    //连接结果返回
    @Override
    public void socketConnect(boolean isConnect) {
        // On a successful connect a caller joins at once and sends notice type "0". A callee joins
        // here only if pickup was already tapped; otherwise the pickup button joins later. A false
        // result does nothing.
        if (isConnect) {
            //假如是呼出，那么呼出状态直接变呼叫建立，连接上房间
            if (operation == GROUP_CALL_JOIN_IN) {
                //接通，直接进入通话
                btJoinClick();
                sendNoticeMsg("0", "1");

            }
            if (isAccepted) {
                System.out.println("群聊accepted");
                btJoinClick();
            }

        }
    }

    //退出群聊结果
    @Override
    public void disconnect() {
        //会议服务出异常，dissconnet执行时，停止响铃
        RingAudioManager.stopRing();

        //在已经初始化联通的情况下
        if (CallStatusUtil.getCallStatus() == Constant.IN_CALL) {
            CallStatusUtil.setCallStatus(Constant.NO_CALL);
            //结束群聊
            if (currentNumber == 1) {
                // Cleared before the notice, so the end notice of type "1" carries an empty member
                // list.
                invitedPeople.clear();
                sendNoticeMsg("1", "1");
            }//正常退出
            else {
                sendEventMsg("VIDEO_OUT");
            }

        }

        // Renderers are detached from their surfaces before those surfaces are released, so frames
        // stop reaching released views.
        if (proxyRenderers != null) {
            for (Map.Entry<String, ProxyRenderer> entry : proxyRenderers.entrySet()) {
                ProxyRenderer value = entry.getValue();
                value.setTarget(null);
            }
            proxyRenderers.clear();
        }

        if (videoViews != null) {
            for (Map.Entry<String, SurfaceViewRenderer> entry : videoViews.entrySet()) {
                SurfaceViewRenderer svr = entry.getValue();
                svr.release();
            }
            videoViews.clear();
        }

        if (users != null) {
            users.clear();
        }

        // Reached on every path, including when the call was never joined, so the status always
        // ends at NO_CALL before the screen closes.
        CallStatusUtil.setCallStatus(Constant.NO_CALL);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops the ring, disconnects the presenter, releases the EGL context and resets
        // the static session key and call status before the receiver is unregistered.
        RingAudioManager.stopRing();
        if (presenter != null) {
            presenter.disconnect();
        }
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        sessionKey = null;
        CallStatusUtil.setCallStatus(Constant.NO_CALL);
        localBroadcastManager.unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * 检查权限并初始化
     */
    public void checkPermissionAndInit() {
        // Rebuilt on each check, so only the permissions still missing decide whether to request
        // or to go straight to init.
        mPermissionList.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (mPermissionList.size() > 0) {
            // The result comes back through onRequestPermissionsResult with mRequestCode.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            init();
        }
    }


    /**
     * Grants are checked only for request code mRequestCode. Any other code leaves hasAllGranted
     * true and goes on to init. An empty result array or one denied permission shows the dialog
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasAllGranted = true;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            if (grantResults.length == 0) {
                hasAllGranted = false;
            }
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    break;
                }
            }
        }
        if (hasAllGranted) {
            init();
        } else {
            showExceptionDialog();
        }
    }

    private void showExceptionDialog() {
        // The dialog cannot be dismissed, so the user must either end the call or go to settings;
        // after a return from settings, onStart checks again.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("该通话需要赋予相机和录音的权限，请到“设置”>“应用”>“权限”中配置权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ToastUtil.showShortToast(GroupCallActivity.this, "通话结束");
                        // Resets the status here, because ending from this dialog bypasses the
                        // presenter's disconnect callback.
                        CallStatusUtil.setCallStatus(Constant.NO_CALL);
                        //手动退出界面
                        GroupCallActivity.this.finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startAppSettings();
                        isToSettings = true;
                    }
                })
                .show();
    }


    /**
     * 进入应用配置去授权录音和相机权限
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the app's own details page in system settings, built from its package name.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }




    @Override
    public void socketMsgListener(String msg) {
        // Only a closed socket sends an event, VIDEO_DROP, to the other side; reconnect,
        // fluctuation, rejection and auth failure only show a toast, and unknown messages are
        // ignored.
        switch (msg) {
            case "com.velvetra.demo.SOCKET_CLOSED":
                ToastUtil.showShortToast(this, "通话异常，连接断开");
                Log.e("-----------", "通话异常，连接断开");
                sendEventMsg("VIDEO_DROP");
                break;
            case "com.velvetra.demo.SOCKET_RECONNECT":
                ToastUtil.showShortToast(this, "网络状态差");
                break;
            case "com.velvetra.demo.SOCKET_NET_FLUCTUATION":
                ToastUtil.showShortToast(this, "网络波动,连接中...");
                break;

            case "com.velvetra.demo.SOCKET_JOIN_ROOM_REJECTED":
                ToastUtil.showShortToast(this, "加入通话被拒绝");
                break;
            case "com.velvetra.demo.SERVER_AUTH_FAILED":
                ToastUtil.showShortToast(this, "服务未授权，请联系示例科技研发中心");
                break;
            default:
                break;
        }
    }


    //webrtc

    private EglBase rootEglBase;
    //存储uid标识下的未接听遮罩
    private Map<String, ImageView> maskViews = new HashMap<>();
    //当前正在视频的用户UserId的List容器
    private ArrayList<String> users = new ArrayList<>();
    //存储uid标识下的RelativeLayout
    private Map<String, RelativeLayout> relativeViews = new HashMap<>();
    //存储uid标识下的头像
    private Map<String, ImageView> headViews = new HashMap<>();
    //存储uid标识下的麦克风状态图标
    private Map<String, ImageView> headAudioViews = new HashMap<>();
    //存储uid标识下的视频播放器
    private Map<String, SurfaceViewRenderer> videoViews = new HashMap<>();
    //存储uid表示下的视频渲染器Map
    private Map<String, ProxyRenderer> proxyRenderers = new HashMap<>();


    @Override
    public VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer;
        // With Camera2 chosen, no capturer is made unless texture capture is enabled in the
        // config; the Camera1 enumerator is given that flag directly.
        if (useCamera2()) {
            if (!captureToTexture()) {
                return null;
            }
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }

        // Either way, the capturer or null is returned, and null means no camera could be opened.
        if (videoCapturer != null) {
            return videoCapturer;
        } else {
            return null;
        }
    }

    @Override
    public EglBase.Context getEglBaseContext() {
        // Valid only between init and onDestroy, while rootEglBase is set.
        return rootEglBase.getEglBaseContext();
    }

    @Override
    public void addViewAndStartCall(final String uid, boolean isVedioOn, boolean isAudioOn) {
        Log.e("------------", "来创view：" + uid);
        //判断如果是自己的视频插入，登录系统服务器
        if (SDKInit.getUser().getUid().equals(uid)) {
            VideoCallClient.getInstance().videoCallLoginOnAndroid(sessionKey, ChatMode.GROUPCHAT);
        }

        //已存在
        if (relativeViews.get(uid) != null) {
            if (maskViews.get(uid) != null) {
                maskViews.get(uid).setVisibility(View.GONE);
            }
            if (headAudioViews.get(uid) != null) {
                headAudioViews.get(uid).setVisibility(View.VISIBLE);
                if (isAudioOn) {
                    headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_on);
                } else {
                    headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_off);
                }
            }
            if (videoViews.get(uid) != null) {
                // Video off keeps the surface INVISIBLE rather than GONE, so the head image
                // underneath shows and the tile keeps its layout.
                if (isVedioOn) {
                    videoViews.get(uid).setVisibility(View.VISIBLE);
                } else {
                    videoViews.get(uid).setVisibility(View.INVISIBLE);
                }
            }
            presenter.startCall(uid);
        } else {
            RelativeLayout createRelativeView = new RelativeLayout(this);
            ImageView createHeadView = new ImageView(this);
            ImageView createDefView = new ImageView(this);
            if (isAudioOn) {
                createDefView.setImageResource(R.mipmap.icon_head_audio_on);
            } else {
                createDefView.setImageResource(R.mipmap.icon_head_audio_off);
            }
            SurfaceViewRenderer createSurfaceView = new SurfaceViewRenderer(this);
            // Needs rootEglBase, so tiles can be created only after init.
            createSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            createSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            createSurfaceView.setMirror(true);
            if (isVedioOn) {
                createSurfaceView.setVisibility(View.VISIBLE);
            } else {
                createSurfaceView.setVisibility(View.INVISIBLE);
            }
            //把View添加到主View中
            createRelativeView.addView(createHeadView);
            createRelativeView.addView(createSurfaceView);
            createRelativeView.addView(createDefView);
            final ProxyRenderer proxyRenderer = new ProxyRenderer();
            // The presenter looks up this renderer through getProxyRendererById to feed the uid's
            // remote or local frames into the surface.
            proxyRenderer.setTarget(createSurfaceView);
            //把View放到集合中
            relativeViews.put(uid, createRelativeView);
            headViews.put(uid, createHeadView);
            headAudioViews.put(uid, createDefView);
            videoViews.put(uid, createSurfaceView);
            //把渲染器放到集合中
            proxyRenderers.put(uid, proxyRenderer);
            //添加当前正在视频的人
            users.add(uid);
            //显示添加View，并且更新UI
            wr_video_view.addView(createRelativeView);
            // Runs at once, so every tile is resized for the new count before the call starts.
            refreshVideoViews();
            createHeadView.setImageResource(R.mipmap.uicore_peopicon);

            Log.e("------------", "创完了回去：" + uid);
            presenter.startCall(uid);
        }


    }

    @Override
    public VideoRenderer.Callbacks getProxyRendererById(String s) {
        // Returns null for a uid that has no tile.
        return proxyRenderers.get(s);
    }

    private boolean useCamera2() {
        // Camera2 is used only when the device supports it and the presenter's default config asks
        // for it.
        return Camera2Enumerator.isSupported(this) && presenter.getDefaultConfig().isUseCamera2();
    }

    private boolean captureToTexture() {
        return presenter.getDefaultConfig().isCaptureToTexture();
    }

    /**
     * Tries front-facing cameras first and then any other camera, returning the first capturer
     * that can be created, or null if none can.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) return videoCapturer;
            }
        }

        // Falling back to any camera (e.g. back facing).
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) return videoCapturer;
            }
        }

        return null;
    }

    //接听电话
    public void btJoinClick() {
        // IN_CALL is set before joining, so a later disconnect sends the end notice or leave
        // event.
        CallStatusUtil.setCallStatus(Constant.IN_CALL);
        presenter.joinRoom(mId, sessionKey);
        //显示通话界面
        llTalkingView.setVisibility(View.VISIBLE);

    }

    //挂断电话
    public void ivTalkingHangupClick() {
        // Hang-up is also triggered by refreshViews when the server lists only the local user.
        presenter.leaveRoom();
        presenter.disconnect();
    }

    public void ivAudioControlClick() {
        // audioEnable mirrors the state last sent to the presenter; each tap flips it and swaps
        // the button image.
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
        // videoEnable works like audioEnable: each tap sends the opposite state to the presenter
        // and swaps the button image.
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
    public synchronized void removeView(String uid) {

        ProxyRenderer proxyRenderer = this.proxyRenderers.get(uid);
        SurfaceViewRenderer svr = this.videoViews.get(uid);
        ImageView iv = headViews.get(uid);
        RelativeLayout rl = relativeViews.get(uid);
        ImageView audioBg = headAudioViews.get(uid);
        ImageView maskView = maskViews.get(uid);
        //清空渲染的target
        if (proxyRenderer != null) {
            proxyRenderer.setTarget(null);
        }
        if (svr != null) {
            svr.release();
        }
        //移除所有相关实例
        this.proxyRenderers.remove(uid);
        this.videoViews.remove(uid);
        this.users.remove(uid);
        this.headViews.remove(uid);
        this.relativeViews.remove(uid);
        this.headAudioViews.remove(uid);
        if (rl != null) {
            rl.removeView(audioBg);
            rl.removeView(iv);
            rl.removeView(svr);
            if (maskView != null) {
                rl.removeView(maskView);
            }
            wr_video_view.removeView(rl);
        }

        refreshVideoViews();

    }

    //检测服务器上人
    @Override
    public void refreshViews() {
        // Reconciles the tiles with the server's room members. If only the local user is left, the
        // call is hung up. Otherwise tiles whose uid is gone are removed, and any member without a
        // tile gets a placeholder. Example: users [me, A, B] and server {me, A, C} remove B and
        // create a tile for C.
        VideoCallClient.getRoomMember(sessionKey, new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {

                //群聊会议只剩自己
                if ((hashMap.size() == 1) && hashMap.keySet().contains(SDKInit.getUser().getUid())) {
                    ivTalkingHangupClick();
                    return;
                }


                // Collected first because removeView changes users, and removing while iterating
                // over it would throw ConcurrentModificationException.
                List<String> usersRemove = new ArrayList<>();
                //移除服务端已不存在的用户
                for (String key : users) {
                    if (!hashMap.keySet().contains(key)) {
                        usersRemove.add(key);
                    }
                }


                for (String key : usersRemove) {
                    removeView(key);

                }
                // invitedPeople is rebuilt to hold only the members without a tile, which is what
                // createAllInvitedViews is given.
                invitedPeople.clear();
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    if (!users.contains(entry.getKey())) {
                        invitedPeople.put(entry.getKey(), entry.getValue());
                    }
                }
                //会议中未被邀请人员，更新头像.
                createAllInvitedViews(invitedPeople);


            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onStart() {

            }
        });


    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }


    //更新View
    public void refreshVideoViews() {
        // Every tile gets the same square side, chosen by the count: with mScreenWidth 1080, five
        // users give 360 × 360 tiles.
        int size = users.size();
        int layoutHeight = getWidth(size);
        int layoutWidth = getWidth(size);
        for (int i = 0; i < users.size(); i++) {
            String uid = users.get(i);
            RelativeLayout rl = relativeViews.get(uid);
            ImageView iv = headViews.get(uid);
            SurfaceViewRenderer view = videoViews.get(uid);
            ImageView audioBg = headAudioViews.get(uid);

            /*如果为空则跳过*/
            if (rl == null || iv == null || view == null) {
                continue;
            }

            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            l.height = layoutHeight;
            l.width = layoutWidth;
            // Offsets are measured from the top-left corner of the square video area.
            l.leftMargin = getX(size, i);
            l.topMargin = getY(size, i);
            //RelativeLayout大布局的设置
            rl.setLayoutParams(l);

            //videoView和Headview的设置
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            mParams.height = layoutHeight;
            mParams.width = layoutWidth;
            iv.setLayoutParams(mParams);
            view.setLayoutParams(mParams);
            ImageView maskView = maskViews.get(uid);
            if (maskView != null) {
                // The mask covers the whole tile, like the head image and the surface.
                maskView.setLayoutParams(mParams);
            }

            //麦克风图标的设置
            RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // The mic icon is a tenth of the tile side and sits bottom-right with 20 px margins,
            // so a 540 tile has a 54 px icon.
            mParams2.height = layoutHeight / 10;
            mParams2.width = layoutWidth / 10;
            mParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mParams2.rightMargin = 20;
            mParams2.bottomMargin = 20;
            audioBg.setLayoutParams(mParams2);
        }
    }


    public void initVideoViews() {
        // The self tile is created first, so the local user holds slot 0 at the top left. It is
        // built as a placeholder with the mask until addViewAndStartCall hides it.
        createInvitedView(mId);
        createAllInvitedViews(invitedPeople);
        // Loads the local user's avatar into its head view; a drawable made from the user's name
        // is passed as each of the two image arguments after the view.
        GlideUtil.getNetImage(MPImageLoader.imgUrl(mId, "1", "100x100"),
                SDKInit.getContext(), headViews.get(mId), MakeRandomPhoto.getInstance()
                        .setWidth(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                        .setHeight(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                        .setTxtSize(DensityUtil.dip2px(SDKInit.getContext(), 16F))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setShowNum(2).setFront(false).makeRandomPhotoDrawable(SDKInit.getUser().getName()),
                MakeRandomPhoto.getInstance()
                        .setWidth(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                        .setHeight(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                        .setTxtSize(DensityUtil.dip2px(SDKInit.getContext(), 16F))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setShowNum(2).setFront(false).makeRandomPhotoDrawable(SDKInit.getUser().getName()));
    }

    //创建被邀请view
    @Override
    public void createAllInvitedViews(Map<String, String> map) {
        // Returns without a layout refresh for a null or empty map.
        if (map == null || map.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {

            // createInvitedView skips uids that already have a tile, so repeated invites or
            // refreshes add no duplicates.
            createInvitedView(entry.getKey());
        }
        // One refresh after all the tiles are added, instead of one per tile.
        refreshVideoViews();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each avatar loads into the head view created just above, with name-based drawables
            // passed in the same way as for the local user.
            GlideUtil.getNetImage(MPImageLoader.imgUrl(entry.getKey(), "1", "100x100"),
                    SDKInit.getContext(), headViews.get(entry.getKey()), MakeRandomPhoto.getInstance()
                            .setWidth(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                            .setHeight(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                            .setTxtSize(DensityUtil.dip2px(SDKInit.getContext(), 16F))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setShowNum(2).setFront(false).makeRandomPhotoDrawable(entry.getValue()),
                    MakeRandomPhoto.getInstance()
                            .setWidth(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                            .setHeight(DensityUtil.dip2px(SDKInit.getContext(), 46F))
                            .setTxtSize(DensityUtil.dip2px(SDKInit.getContext(), 16F))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setShowNum(2).setFront(false).makeRandomPhotoDrawable(entry.getValue()));
        }
    }

    //创建单个被邀请view
    public void createInvitedView(String uid) {

        // An existing tile is left untouched, including its mask and mic state.
        if (relativeViews.get(uid) != null) {
            return;

        } else {
            RelativeLayout createRelativeView = new RelativeLayout(this);
            ImageView createHeadView = new ImageView(this);
            ImageView createDefView = new ImageView(this);
            // The mic icon stays hidden until addViewAndStartCall reports the participant's audio
            // state.
            createDefView.setImageResource(R.mipmap.icon_head_audio_on);
            //设置隐藏
            createDefView.setVisibility(View.INVISIBLE);

            SurfaceViewRenderer createSurfaceView = new SurfaceViewRenderer(this);
            createSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            createSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            createSurfaceView.setMirror(true);
            createSurfaceView.setVisibility(View.INVISIBLE);

            // The not-answered mask sits above the head image and below the video surface, and
            // stays until the participant's stream arrives.
            ImageView maskView = new ImageView(this);
            maskView.setImageResource(R.mipmap.icon_not_answer);
            //把View添加到主View中
            createRelativeView.addView(createHeadView);
            createRelativeView.addView(maskView);
            createRelativeView.addView(createSurfaceView);
            createRelativeView.addView(createDefView);
            final ProxyRenderer proxyRenderer = new ProxyRenderer();
            proxyRenderer.setTarget(createSurfaceView);
            //把View放到集合中
            relativeViews.put(uid, createRelativeView);
            headViews.put(uid, createHeadView);
            headAudioViews.put(uid, createDefView);
            videoViews.put(uid, createSurfaceView);
            //把渲染器放到集合中
            proxyRenderers.put(uid, proxyRenderer);
            maskViews.put(uid, maskView);

            //添加当前正在视频的人
            users.add(uid);
            //显示添加View
            wr_video_view.addView(createRelativeView);
        }
    }


    @Override
    public void audioOn(String uid) {
        // Expects a tile to exist for uid; the presenter reports mic changes only for participants
        // on screen.
        headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_on);
    }

    @Override
    public void audioOff(String uid) {
        headAudioViews.get(uid).setImageResource(R.mipmap.icon_head_audio_off);
    }

    @Override
    public void videoOn(String uid) {
        // INVISIBLE rather than GONE, so the tile keeps its size and the head image shows through.
        videoViews.get(uid).setVisibility(View.VISIBLE);
    }

    @Override
    public void videoOff(String uid) {
        videoViews.get(uid).setVisibility(View.INVISIBLE);
    }

    @Override
    public void numberOfParticipantsChanged(int number) {
        // Read only by disconnect to decide between ending the group call and leaving it.
        this.currentNumber = number;
    }


    //---------------------------------方法区-----------------------------------

    //获取宽高
    private int getWidth(int num) {

        // Up to four tiles use half the square's side and any larger count uses a third; with 1080
        // that is 540 or 360.
        if (num <= 4) {
            return mScreenWidth / 2;
        } else if (num <= 9) {
            return mScreenWidth / 3;
        } else {
            return mScreenWidth / 3;


        }

    }

    //获取各自的位置X，Y
    private int getX(int count, int index) {
        // Left offset of tile index out of count tiles, in a square whose side is mScreenWidth. Up to
        // four tiles use two columns and up to nine use three. A lone or short last row is
        // centred. With mScreenWidth 1080: for count 3, tile 2 gets 270, so the 540-wide tile spans
        // 270..810. For count 5, tiles 3 and 4 get 180 and 540, which centres a row of two 360-wide
        // tiles. For count 7, tile 6 gets 360. For count 8, tiles 6 and 7 get 180 and 540. Above nine,
        // every tile sits at 0.
        if (count <= 4) {
            if (count == 3 && index == 2) {
                return mScreenWidth / 4;
            }
            return (index % 2) * mScreenWidth / 2;
        } else if (count <= 9) {
            if (count == 5) {
                if (index == 3) {
                    return mScreenWidth / 6;
                } else if (index == 4) {
                    return mScreenWidth / 2;
                }
            }

            if (count == 7 && index == 6) {
                return mScreenWidth / 3;
            }

            if (count == 8) {
                if (index == 6) {
                    return mScreenWidth / 6;
                } else if (index == 7) {
                    return mScreenWidth / 2;
                }
            }
            return (index % 3) * mScreenWidth / 3;
        } else {
            return 0;
        }
    }


    private int getY(int count, int index) {
        // Top offset of tile index out of count tiles. One or two tiles are centred vertically:
        // 1080 / 4 = 270. For three or four, the second row starts at 540. For five or six, rows
        // sit at 540 - 360 = 180 and 540, centring two 360 rows. For seven to nine, rows are at 0,
        // 360 and 720.
        if (count < 3) {
            return (mScreenWidth / 4);
        } else if (count < 5) {
            if (index < 2) {
                return 0;
            } else {
                return mScreenWidth / 2;
            }
        } else if (count < 7) {
            if (index < 3) {
                return mScreenWidth / 2 - (mScreenWidth / 3);
            } else {
                return mScreenWidth / 2;

            }

        } else if (count <= 9) {
            if (index < 3) {
                return 0;
            } else if (index < 6) {
                return mScreenWidth / 3;
            } else {
                return (mScreenWidth / 3) * 2;
            }
        } else {
            // Above nine tiles, every tile is stacked at the top, matching getX's 0.
            return 0;
        }
    }

    /**
     * Broadcasts a call notice naming every entry in invitedPeople with status "4". The extra is a
     * positional list: session key, type, member JSON, duration, room id and room name, so
     * receivers read it by index. Types here are "0" when a caller connects, "1" when the last
     * person ends the call and "2" after an invite.
     */
    public void sendNoticeMsg(String type, String duration) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : invitedPeople.entrySet()) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", entry.getKey());
            map.put("userName", entry.getValue());
            map.put("status", "4");
            list.add(map);
        }
        ArrayList<String> temp = new ArrayList<>();
        temp.add(sessionKey);
        temp.add(type);
        temp.add(GsonUtil.getInstance().toJson(list));
        temp.add(duration);
        temp.add(roomId);
        temp.add(roomName);
        Intent intent = new Intent("VIDEO_START_END_BROADCAST");
        intent.putExtra("VIDEO_GROUP_PARAMS", temp);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 发送事件
     *
     * @param event
     */
    public void sendEventMsg(String event) {


        // Positional list read by index: session key, event name, the fixed "1", the local user's
        // uid and the origin constant. Events here are VIDEOS_REFUSE, VIDEO_OUT and VIDEO_DROP.
        ArrayList<String> temp = new ArrayList<>();
        temp.add(sessionKey);
        temp.add(event);
        temp.add("1");
        temp.add(SDKInit.getUser().getUid());
        temp.add(SDKConst.ORIGIN);
        /*发送消息*/
        Intent intent = new Intent("VIDEO_NOTIFY_BROADCAST");
        intent.putExtra("VIDEO_GROUP_PARAMS", temp);
        localBroadcastManager.sendBroadcast(intent);

    }

    /**
     * Back is swallowed, so the call screen closes only through refuse, hang-up, the permission
     * dialog or a disconnect.
     */
    @Override
    public void onBackPressed() {

    }

}
