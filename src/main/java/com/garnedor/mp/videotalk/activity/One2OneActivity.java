/*
 * Runs a one-to-one audio or video call screen using the Mosby MVP pattern. The activity is the
 * One2OneView: the presenter handles signalling and media, and the activity owns the WebRTC
 * renderers, the layouts and the reports of how each call ended. The intent supplies the peer, the
 * video flag, the session key and the direction (operation 0 is outgoing, 1 is incoming). onStart
 * checks the camera and microphone permissions, then init runs once per instance to set up the
 * renderers and ask the presenter to connect. socketConnect starts the peer session, socket
 * actions drive toasts and layout changes, and startCallIng switches to the talking view. Hang-ups
 * set the static operationCode and call stopCalling, and the view callback disconnect turns that
 * code into a call-record broadcast before it releases renderers and timers and finishes.
 */
package com.garnedor.mp.videotalk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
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
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;
import com.garnedor.mp.sdk.videocalllib.client.VideoCallClient;
import com.garnedor.mp.sdk.videocalllib.util.RingAudioManager;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.videotalk.R;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.one2one.One2OnePresenter;
import com.velvetra.demo.one2one.One2OneView;
import com.velvetra.demo.util.SoftKeyboardUtil;
import com.velvetra.webrtcpeer.rtc_plugins.ProxyRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

/**
 * One-to-one audio/video call screen.
 */
@Route(path = "/videocall/one2OneActivity")
public class One2OneActivity extends MvpActivity<One2OneView, One2OnePresenter> implements One2OneView {

  private static final String TAG = One2OneActivity.class.getSimpleName()+"-----";
  /**
   * Static, so it outlives the instance. getExras sets it from the intent and hands it to
   * VideoCallClient. It is used for the WAITING notice and the video-call login, and onDestroy
   * clears it.
   */
  public static String sessionKey;
  /**
   * 1000 * 60 * 2 = 120000 ms, the delay callingTimeOutListener waits after a WAITING response
   * before it treats an outgoing call as unanswered.
   */
  private static int callingTimeOut = 1000 * 60*2;
  /**
   * Last value computed by getCallingDuration, in milliseconds.
   */
  public long callingDuration;
  /**
   * Whether video is shown now. videoControl and the remote SOCKET_VIDEO_ON/OFF actions both flip
   * it, so the next local tap does the opposite of the current state.
   */
  public boolean haveVideoStream = true;
  /**
   * True while the microphone is muted through the audio button.
   */
  public boolean disableMic = false;
  private String peerId;
  private String peerName;
  /**
   * Read from the intent, defaulting to false. It picks the talking layout at pick-up and at call
   * start, the record body label and the notice wording.
   */
  private boolean videoCallEnabled;
  private EglBase rootEglBase;
  /**
   * The local and remote proxies are handed to the presenter through getLocalProxyRenderer and
   * getRemoteProxyRenderer. setSwappedFeeds points each one at one of the two surfaces, and
   * disconnect clears their targets before the surfaces are released.
   */
  private ProxyRenderer localProxyRenderer;
  private ProxyRenderer remoteProxyRenderer;
  /**
   * True when the local feed is on the full-screen surface and the remote feed is on the small
   * one.
   */
  private boolean isSwappedFeeds;
  private Toast logToast;
  /**
   * Both permissions must be granted before init runs.
   */
  private String[] permissions = {android.Manifest.permission.CAMERA,
      android.Manifest.permission.RECORD_AUDIO};
  private List<String> mPermissionList = new ArrayList<>();
  private final int mRequestCode = 100;
  /**
   * Set when the user leaves for the settings page from the permission dialog. onStart clears it
   * and checks the permissions again on return.
   */
  private boolean isToSettings = false;
  /**
   * Set when the callee picks up before the socket is connected, so socketConnect can start the
   * session once the connection arrives.
   */
  private boolean isAccepted = false;
  /**
   * Timer for the unanswered-call timeout. callingTimeOutListener creates it and disconnect
   * cancels it.
   */
  private Timer mTimer;
  private TimerTask mTask;
  /**
   * Call direction from the intent: 0 for an outgoing call (the default), 1 for an incoming one.
   */
  private int operation;
  /**
   * Carries the notice and record broadcasts within this app's process.
   */
  private LocalBroadcastManager localBroadcastManager;

  // How the local user ended the call, used to pick the status to report
  private static final int OPERATION_STATUS_CANCEL = 0;
  private static final int OPERATION_STATUS_END = 1;
  private static final int OPERATION_STATUS_REFUSE = 2;
  private static final int OPERATION_STATUS_NO_RESPONSE=3;
  private static final int OPERATION_STATUS_DROP=4;
  /**
   * Static and -1 when no end reason is pending, so all instances share its value. The hang-up
   * paths and the timeout set it. disconnect reads it and resets it to -1 only after reporting.
   */
  private static int operationCode=-1;
  /**
   * Created with the no-argument constructor on the thread that builds the activity. Messages
   * posted from the timer thread are therefore handled on that thread, where stopCalling can
   * change views.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Message 0 is posted by the timeout TimerTask. The operation check keeps an incoming-call
        // screen from acting on it.
        case 0:
          // Outgoing call still unanswered when the timeout fires
          if (CallStatusUtil.getCallStatus() == Constant.PROCESSING_CALL&&operation==0) {
            operationCode=OPERATION_STATUS_NO_RESPONSE;
            presenter.cancelCall(peerId);
            stopCalling();
          }
          break;
      }
      super.handleMessage(msg);
    }
  };
  /**
   * Signed-in user from the SDK. Its uid is the caller id on outgoing calls and the callee id on
   * incoming ones.
   */
  private MobileUser user;
  protected SurfaceViewRenderer vGLSurfaceViewCallPip;
  protected SurfaceViewRenderer vGLSurfaceViewCallFull;
  protected RelativeLayout rlCalling;
  protected RelativeLayout rlCallingView;
  protected AvatarImageView imgHead;
  protected TextView tvTargetId;
  protected TextView tvStatusDescribe;
  protected RelativeLayout rlRingOutView;
  protected ImageView imgCallingHangUp;
  protected LinearLayout llRingInView;
  protected ImageView imgRingHangOff;
  protected ImageView imgRingPickUp;
  protected RelativeLayout rlTalkingView;
  protected Chronometer chronometerTimer;
  protected ImageView imgTalkingHangUp;
  protected ImageView imgAudioControl;
  protected ImageView imgVideoControl;
  protected TextView tvAudioControl;
  protected TextView tvVideoControl;

  /**
   * Prepares the window and the call data and starts the ring, before permissions are checked or
   * the server is contacted. The ring stops on pick-up, reject, the caller's hang-up, call start,
   * disconnect or destroy.
   */
  protected void onCreate(Bundle savedInstanceState) {
    Log.e("op", getLocalClassName() + "activity onCreate");
    setContentView(R.layout.activity_video_talk_one2one);
    super.onCreate(savedInstanceState);
    if (null != getSupportActionBar()) {
      getSupportActionBar().hide();
    }
    // Keeps the screen on and hides the status bar for the whole call.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getExras();
    findView();
    setListener();
    user = SDKInit.getUser();
    localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    // Outgoing (0) and incoming (1) calls start the ring with different flags. Any other operation
    // value plays nothing.
    if (operation == 0) {
      RingAudioManager.startRing(false);
    } else if (operation == 1) {
      RingAudioManager.startRing(true);
    }
  }

  @Override
  protected void onStart() {
    Log.e("op", getLocalClassName() + "activity onStart");
    if (isToSettings) {
      isToSettings = false;
    }

    // Runs on every start, including the return from the settings page. init returns early after
    // its first complete run.
    checkPermissionAndInit();
    super.onStart();
  }

  /**
   * Looks up the views of the layout.
   */
  protected void findView() {
    vGLSurfaceViewCallFull = (SurfaceViewRenderer) findViewById(
        R.id.vGLSurfaceViewCallFull);
    vGLSurfaceViewCallPip = (SurfaceViewRenderer) findViewById(
        R.id.vGLSurfaceViewCallPip);
    rlCalling = (RelativeLayout) findViewById(R.id.rl_calling);
    rlCallingView = (RelativeLayout) findViewById(R.id.calling_view);
    imgHead = (AvatarImageView) findViewById(R.id.head_img);
    tvTargetId = (TextView) findViewById(R.id.targetid_text);
    tvStatusDescribe = (TextView) findViewById(R.id.status_describe);
    rlRingOutView = (RelativeLayout) findViewById(R.id.ring_out_view);
    imgCallingHangUp = (ImageView) findViewById(R.id.calling_hangup);
    llRingInView = (LinearLayout) findViewById(R.id.ring_in_view);
    imgRingHangOff = (ImageView) findViewById(R.id.ring_hangoff);
    imgRingPickUp = (ImageView) findViewById(R.id.ring_pickup);
    rlTalkingView = (RelativeLayout) findViewById(R.id.talking_view);
    chronometerTimer = (Chronometer) findViewById(R.id.timer);
    imgTalkingHangUp = (ImageView) findViewById(R.id.talking_hangup);
    imgAudioControl = (ImageView) findViewById(R.id.iv_audio_control);
    imgVideoControl = (ImageView) findViewById(R.id.iv_video_control);
    tvAudioControl = (TextView) findViewById(R.id.tv_audio_control);
    tvVideoControl = (TextView) findViewById(R.id.tv_video_control);


    // The mute and video toggles stay hidden until startCallIng shows them once the call is in
    // progress.
    imgVideoControl.setVisibility(View.INVISIBLE);
    tvVideoControl.setVisibility(View.INVISIBLE);
    imgAudioControl.setVisibility(View.INVISIBLE);
    tvAudioControl.setVisibility(View.INVISIBLE);

  }

  /**
   * Registers the click listeners of the call buttons.
   */
  protected void setListener() {
    // Hang-up while an outgoing call is still ringing. The incoming ring buttons get their
    // listeners later, in incomingCalling.
    imgCallingHangUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callingHangUpClick();
      }
    });

    imgTalkingHangUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        talkingHangUp();

      }
    });

    imgVideoControl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
            videoControl();
      }
    });

    imgAudioControl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // Unmutes when muted and mutes otherwise. The icon and the flag change together with the
          // stream call.
          if (disableMic) {
            presenter.setAudioStream(true);
            imgAudioControl.setImageResource(R.mipmap.icon_audio_off);
            disableMic = false;
          } else {
            presenter.setAudioStream(false);
            imgAudioControl.setImageResource(R.mipmap.icon_audio_on);
            disableMic = true;
          }
      }
    });
  }

  /**
   * Toggles between video and voice-only.
   */
  public void videoControl() {
    // Each tap flips haveVideoStream. For example, a video call becomes voice-only on the first
    // tap and video again on the second.
    if (haveVideoStream) {
      presenter.setVideoStream(false);
      showTalkingView(false);
      haveVideoStream = false;
    } else {
      presenter.setVideoStream(true);
      showTalkingView(true);
      haveVideoStream = true;
    }
  }

  // Reads the call parameters from the intent
  protected void getExras() {
    // With no intent, every call parameter keeps its default: peerId stays null, operation 0 and
    // content empty.
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    peerId = intent.getStringExtra("peerId");
    peerName = intent.getStringExtra("peerName");
    videoCallEnabled = intent.getBooleanExtra("videoCallEnabled", false);
    // content becomes one of two bracketed labels, used as the body of every call record
    // sendMsgBroadcast sends.
    if (videoCallEnabled) {
      content = "[\u89c6\u9891\u901a\u8bdd]";
    } else {
      content = "[\u8bed\u97f3\u901a\u8bdd]";
    }
    sessionKey = intent.getStringExtra("sessionKey");
    // The same key is stored in VideoCallClient before any connection is made.
    VideoCallClient.getInstance().setOne2OneCallSessionKey(sessionKey);
    // A missing OPERATION extra means an outgoing call.
    operation = intent.getIntExtra("OPERATION", 0);
  }

  // Sets up the renderers and connects to the server, only once
  protected void init() {
    // isRestart is set at the end of the first run. A stop/start cycle or a return from settings
    // therefore neither creates a second EGL context nor connects again.
    if (isRestart) {
      return;
    }

    // Hardware volume keys adjust the voice-call stream while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    localProxyRenderer = new ProxyRenderer();
    remoteProxyRenderer = new ProxyRenderer();
    // One EGL context serves both surfaces and is handed out through getEglBaseContext. onDestroy
    // releases it.
    rootEglBase = EglBase.create();
    // Set up the View renderers
    vGLSurfaceViewCallFull.init(rootEglBase.getEglBaseContext(), null);
    vGLSurfaceViewCallFull.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
    vGLSurfaceViewCallFull.setEnableHardwareScaler(true);
    vGLSurfaceViewCallFull.setMirror(true);

    vGLSurfaceViewCallPip.init(rootEglBase.getEglBaseContext(), null);
    vGLSurfaceViewCallPip.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
    vGLSurfaceViewCallPip.setEnableHardwareScaler(true);
    vGLSurfaceViewCallPip.setMirror(true);
    // Draws the small surface above the full-screen one.
    vGLSurfaceViewCallPip.setZOrderMediaOverlay(true);
    // A tap on the small view swaps the feeds. A drag does not, because the touch listener
    // consumes the events once the view has moved.
    vGLSurfaceViewCallPip.setOnClickListener(v -> setSwappedFeeds(!isSwappedFeeds));
    vGLSurfaceViewCallPip.setOnTouchListener(new One2OneActivity.DragViewOnTouchListener());
    // Starts with the local feed full-screen and the remote one in the small view.
    setSwappedFeeds(true);
    tvTargetId.setText(peerName);
    Log.e("----------", "\u5f00\u59cb\u8fde\u63a5");
    // The call session itself starts in socketConnect once the socket reports connected.
    presenter.connectServer();
    // Outgoing calls show the waiting layout. Incoming ones wire the reject and accept buttons and
    // show the ring-in layout.
    if (operation == 0) {
      showRingingOutView();
    } else if (operation == 1) {
      incomingCalling(peerId);
    }
    isRestart = true;
    imgHead.loadImage(peerId, true, null, R.mipmap.uicore_peopicon, peerName, false);
  }

  /**
   * Mirrors only the surface that shows the local camera. With true, local goes full-screen
   * (mirrored) and remote small (not mirrored); with false, the reverse.
   */
  public void setSwappedFeeds(boolean isSwappedFeeds) {
    Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
    this.isSwappedFeeds = isSwappedFeeds;
    localProxyRenderer.setTarget(isSwappedFeeds ? vGLSurfaceViewCallFull : vGLSurfaceViewCallPip);
    remoteProxyRenderer.setTarget(isSwappedFeeds ? vGLSurfaceViewCallPip : vGLSurfaceViewCallFull);
    vGLSurfaceViewCallFull.setMirror(isSwappedFeeds);
    vGLSurfaceViewCallPip.setMirror(!isSwappedFeeds);
  }

  /*WebSocket connection state*/
  @Override
  public void socketConnect(boolean isConnect) {
    // Outgoing: this user's uid is the login id and the peer is the remote. Incoming: the peer's
    // id is the login id and this user's uid the remote, and only after pick-up. If the user has
    // not picked up yet, the pick-up click starts the session instead.
    if (isConnect) {
      if (operation == 0) {
        Log.e("----------", "\u5f80\u5916\u6253");
        transactionToCalling(user.getUid(), peerId, true);
      } else if (operation == 1) {
        Log.e("----------", "\u63a5\u542c\u7535\u8bdd\u54df");
        if (isAccepted) {
          transactionToCalling(peerId, user.getUid(), false);
        }
      }
    }
  }

  /*WebSocket messages*/
  @Override
  public void socketMsgListener(String action) {
    // Actions not listed are ignored, and several only show a toast.
    switch (action) {
      case "com.velvetra.demo.SOCKET_CONNECTED":
        break;
      case "com.velvetra.demo.SOCKET_INCOMING_CALL":
        break;
      case "com.velvetra.demo.SOCKET_RESPONSE_BUSY":
        ToastUtil.showShortToast(this, "\u5bf9\u65b9\u5fd9\u7ebf\u4e2d...");
        break;
      case "com.velvetra.demo.SOCKET_RESPONSE_REJECTED":
        ToastUtil.showShortToast(this, "\u5bf9\u65b9\u5df2\u62d2\u7edd\u63a5\u542c");
        break;
      // A success response and the start of communication both log in to the video call with the
      // session key in chat mode.
      case "com.velvetra.demo.SOCKET_RESPONSE_SUCCESS":
      case "com.velvetra.demo.SOCKET_START_COMMUNICATION":
        ToastUtil.showShortToast(this, "\u901a\u8bdd\u5f00\u59cb");
        VideoCallClient.getInstance().videoCallLoginOnAndroid(sessionKey, ChatMode.CHAT);
        break;
      case "com.velvetra.demo.SOCKET_STOP_COMMUNICATION":
        ToastUtil.showShortToast(this, "\u901a\u8bdd\u7ed3\u675f");
        break;
      // A notice from this user is addressed like a chat message and broadcast locally, then the
      // unanswered-call timer starts.
      case "com.velvetra.demo.SOCKET_RESPONSE_WAITING":
        NoticeMsgBean msgBean = new NoticeMsgBean();
        msgBean.setValue(sessionKey);
        StringBuilder stringBuilder = new StringBuilder(SDKInit.getUser().getName());
        if (videoCallEnabled) {
          stringBuilder.append("\u53d1\u8d77\u4e86\u89c6\u9891\u901a\u8bdd");
        } else {
          stringBuilder.append("\u53d1\u8d77\u4e86\u8bed\u97f3\u901a\u8bdd");
        }
        msgBean.setBody(stringBuilder.toString());
        addressCallMsg(msgBean, BaseMsgBean.MsgType.NOTICE);
        Intent intent = new Intent("VIDEO_NOTICE_BROADCAST");
        intent.putExtra("VIDEO_NOTICE_BEAN", msgBean);
        localBroadcastManager.sendBroadcast(intent);
        callingTimeOutListener();
        break;
      case "com.velvetra.demo.SOCKET_INCOMING_CALL_CANCELLED":
        ToastUtil.showShortToast(this, "\u6765\u7535\u5df2\u53d6\u6d88");
        break;
      // A closed socket reports a dropped call at once, whatever operationCode holds.
      case "com.velvetra.demo.SOCKET_CLOSED":
        ToastUtil.showShortToast(this, "\u901a\u8bdd\u4e2d\u65ad");
        sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_DROP);
        break;
      case "com.velvetra.demo.SOCKET_ERROR":
        ToastUtil.showShortToast(this, "\u8fde\u63a5\u5f02\u5e38");
        break;
      // Remote video toggles update the layout and the flag without touching the local stream.
      case "com.velvetra.demo.SOCKET_VIDEO_OFF":
        showTalkingView(false);
        haveVideoStream= false;
        break;
      case "com.velvetra.demo.SOCKET_VIDEO_ON":
        showTalkingView(true);
        haveVideoStream= true;
        break;
      case "com.velvetra.demo.SOCKET_RECONNECT":
        ToastUtil.showShortToast(this,"\u7f51\u7edc\u72b6\u6001\u5dee");
        break;
      case "com.velvetra.demo.SOCKET_NET_FLUCTUATION":
        ToastUtil.showShortToast(this,"\u7f51\u7edc\u6ce2\u52a8,\u8fde\u63a5\u4e2d...");
        break;
      case "com.velvetra.demo.SERVER_AUTH_FAILED":
        ToastUtil.showShortToast(this,"\u670d\u52a1\u672a\u6388\u6743\uff0c\u8bf7\u8054\u7cfb\u793a\u4f8b\u79d1\u6280\u7814\u53d1\u4e2d\u5fc3");
        break;
    }
  }

  // Reports how the call ended, releases the renderer and timer and closes the screen
  @Override
  public void disconnect(boolean isCallback) {
    // With no active call status nothing is reported, but the cleanup below still runs.
    if(CallStatusUtil.getCallStatus() == Constant.NO_CALL){
      // No active call, nothing to report
    } else if(isCallback) {
      // Only a callback with an active call reports. The reason recorded by the local hang-up path
      // or the timeout picks the status.
      switch (operationCode) {
        case OPERATION_STATUS_CANCEL:
          sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_CANCEL);
          break;
        // A drop code sends no record from here.
        case OPERATION_STATUS_DROP:
          break;
        case OPERATION_STATUS_END:
          sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_END);
          break;
        case OPERATION_STATUS_REFUSE:
          sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_REFUSE);
          break;
        case OPERATION_STATUS_NO_RESPONSE:
          sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_NORESPONSE);
          break;
        default:
          // No local reason recorded: an established call counts as ended, anything else as
          // dropped. The END record is built while the status is still IN_CALL, so its length is
          // not zero.
          if(CallStatusUtil.getCallStatus()==Constant.IN_CALL)
          sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_END);
          else
            sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_DROP);
      }

      // Resetting the reason keeps a later disconnect in the same process from reporting it again.
      CallStatusUtil.setCallStatus(Constant.NO_CALL);
      operationCode = -1;
    }
    // Cleanup runs on every path, even with no active call.
    RingAudioManager.stopRing();
    if (localProxyRenderer != null) {
      localProxyRenderer.setTarget(null);
    }
    if (remoteProxyRenderer != null) {
      remoteProxyRenderer.setTarget(null);
    }
    // Surfaces are released and nulled, so a repeated disconnect skips them.
    if (vGLSurfaceViewCallFull != null) {
      vGLSurfaceViewCallFull.release();
      vGLSurfaceViewCallFull = null;
    }
    if (vGLSurfaceViewCallPip != null) {
      vGLSurfaceViewCallPip.release();
      vGLSurfaceViewCallPip = null;
    }
    // Stops a pending timeout so it cannot fire after the screen closes.
    if (mTask != null) {
      mTask.cancel();
      mTask = null;
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
    CallStatusUtil.setCallStatus(Constant.NO_CALL);
    finish();
  }

  /**
   * Broadcasts the call's record (VIDEO_MESSAGE_BROADCAST), addressed as the WAITING notice is; an
   * ended call carries its length as the chronometer shows it.
   */
  public void sendMsgBroadcast(VideoCallMsgBean.VideoStatus status) {
    VideoCallMsgBean msgBean = new VideoCallMsgBean();
    msgBean.setVideoStatus(status);
    // Only END carries a length, and getCallingDuration gives 0 outside IN_CALL, so this must run
    // before the status is reset. For 125000 ms, formatElapsedTime(125) gives "02:05".
    if (status == VideoCallMsgBean.VideoStatus.VIDEOSTATUS_END) {
      msgBean.setLength(DateUtils.formatElapsedTime(getCallingDuration() / 1000));
    }
    msgBean.setBody(content);
    addressCallMsg(msgBean, BaseMsgBean.MsgType.VIDEOCALL);
    Intent intent = new Intent("VIDEO_MESSAGE_BROADCAST");
    intent.putExtra("VIDEO_MESSAGE_BEAN", msgBean);
    localBroadcastManager.sendBroadcast(intent);
  }

  /**
   * Addresses a call's notice or record as a read chat message from this user to the peer.
   */
  private void addressCallMsg(BaseMsgBean msgBean, BaseMsgBean.MsgType msgType) {
    // Each message gets a fresh GUID and the current time, is marked as read, and names this user
    // as sender and the peer as receiver.
    msgBean.setMsgTime(DateUtil.getCurrentTime());
    msgBean.setReceiverCode(peerId);
    msgBean.setSenderCode(SDKInit.getUser().getUid());
    msgBean.setSenderName(SDKInit.getUser().getName());
    msgBean.setReceiverName(peerName);
    msgBean.setResource(SDKConst.ORIGIN);
    msgBean.setMsgType(msgType);
    msgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
    msgBean.setMode(ChatMode.CHAT);
    msgBean.setMsgID(PublicTool.generateGUID());
    msgBean.setRead(BaseMsgBean.Read.ISREAD);
    msgBean.setCompName(SDKInit.getUser().getCompName());
    msgBean.setCompID(SDKInit.getUser().getCompId());
  }

  public void onResume() {
    super.onResume();
    Log.e("op", getLocalClassName() + "activity onResume");
  }

  public void onPause() {
    super.onPause();
    Log.e("op", getLocalClassName() + "activity onPause");
  }

  public void onStop() {
    super.onStop();
    Log.e("op", getLocalClassName() + "activity onStop");
  }

  @Override
  public void onBackPressed() {
    // Back is ignored so the call can only be left through the hang-up buttons
  }

  public void onDestroy() {
    RingAudioManager.stopRing();
    if (null != presenter) {
      presenter.disconnect(true);
    }
    // The static session key and the call status are cleared so a later call screen starts with
    // neither.
    this.sessionKey=null;
    CallStatusUtil.setCallStatus(Constant.NO_CALL);
    // The EGL context is released here, after disconnect has released the renderers
    // that used it.
    if (rootEglBase != null) {
      rootEglBase.release();
    }
    super.onDestroy();
    Log.e("op", getLocalClassName() + "activity onDestroy");
  }

  public void startCall() {
    presenter.startCall();
  }

  // Requests the camera and microphone permissions, or initializes when already granted
  public void checkPermissionAndInit() {
    // Only the permissions still missing are collected. If any is missing, the request goes out
    // and init waits for onRequestPermissionsResult.
    mPermissionList.clear();
    for (int i = 0; i < permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(this, permissions[i])
          != PackageManager.PERMISSION_GRANTED) {
        mPermissionList.add(permissions[i]);
      }
    }
    if (mPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(this, permissions, mRequestCode);
    } else {
      init();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    boolean hasPermissionDismiss = false;
    // Example: results {0, -1} mark a denial and show the dialog, while {0, 0} runs init.
    if (mRequestCode == requestCode) {
      if (grantResults.length == 0) {
        hasPermissionDismiss = true;
      }
      for (int i = 0; i < grantResults.length; i++) {
        // -1 is PackageManager.PERMISSION_DENIED. A different request code finds no denial, so
        // init runs. An empty result array counts as a denial.
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          hasPermissionDismiss = true;
          break;
        }
      }
    }
    if (hasPermissionDismiss) {
      showExceptionDialog();
    } else {
      init();
    }
  }

  private void showExceptionDialog() {
    // Not cancelable, so the user must choose one of the two buttons.
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle("\u63d0\u793a")
        .setMessage(
            "\u8be5\u901a\u8bdd\u9700\u8981\u8d4b\u4e88\u76f8\u673a\u548c\u5f55\u97f3\u7684\u6743\u9650\uff0c\u8bf7\u5230\u201c\u8bbe\u7f6e\u201d>\u201c\u5e94\u7528\u201d>\u201c\u6743\u9650\u201d\u4e2d\u914d\u7f6e\u6743\u9650\u3002")
        .setNegativeButton(
            "\u53d6\u6d88",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // Choosing cancel ends the screen without contacting the peer. An outgoing call is
                // reported as cancelled, an incoming one as refused.
                if (operation == 0) {
                  ToastUtil.showShortToast(One2OneActivity.this, "\u547c\u53eb\u53d6\u6d88");
                  sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_CANCEL);
                } else {
                  ToastUtil.showShortToast(One2OneActivity.this, "\u901a\u8bdd\u7ed3\u675f");
                  sendMsgBroadcast(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_REFUSE);
                }
                finish();
              }
            })
        .setPositiveButton(
            "\u786e\u5b9a",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The screen stays open, and onStart runs the permission check again on return.
                dialog.cancel();
                startAppSettings();
                isToSettings = true;
              }
            })
        .show();
  }

  // Opens the app's system settings page
  private void startAppSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  @NonNull
  @Override
  public One2OnePresenter createPresenter() {
    return One2OnePresenter.getInstance(getApplication());
  }

  @Override
  public VideoCapturer createVideoCapturer() {
    // Camera2 is tried only when the device supports it and the presenter config asks for it. With
    // Camera2 chosen but texture capture off, no capturer is returned rather than falling back to
    // Camera1. Camera1 receives the texture flag as its argument.
    VideoCapturer videoCapturer = null;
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
    return rootEglBase.getEglBaseContext();
  }

  @Override
  public VideoRenderer.Callbacks getLocalProxyRenderer() {
    return localProxyRenderer;
  }

  @Override
  public VideoRenderer.Callbacks getRemoteProxyRenderer() {
    return remoteProxyRenderer;
  }

  @Override
  public void transactionToCalling(String loginId, String remotePeerId, boolean isCaller) {
    // The presenter is configured with the ids, the direction and the video flag before the call
    // starts.
    presenter.initPeerConfig(loginId, remotePeerId, isCaller, videoCallEnabled);
    startCall();
  }

  @Override
  public void incomingCalling(String fromPeer) {
    // Both buttons capture fromPeer in their listeners.
    registerRingHangOffClick(fromPeer);
    registerRingPickUpClick(fromPeer);
    showRingingInView();
  }

  @Override
  public void stopCalling() {
    // Used by every local hang-up and by the timeout. The chronometer stops but keeps its base, so
    // a later duration read still measures from call start.
    rlCalling.setVisibility(View.GONE);
    chronometerTimer.stop();
    presenter.disconnect(true);

  }

  @Override
  public void startCallIng() {
    // Marks the call IN_CALL and sets the chronometer base to now, the value getCallingDuration
    // subtracts from.
    RingAudioManager.stopRing();
    CallStatusUtil.setCallStatus(Constant.IN_CALL);
    chronometerTimer.setBase(SystemClock.elapsedRealtime());
    chronometerTimer.start();
    imgVideoControl.setVisibility(View.VISIBLE);
    tvVideoControl.setVisibility(View.VISIBLE);
    imgAudioControl.setVisibility(View.VISIBLE);
    tvAudioControl.setVisibility(View.VISIBLE);
    showTalkingView(videoCallEnabled);
  }

  @Override
  public long getCallingDuration() {
    // Example: base 1000000 and now 1065000 give 65000 ms. Outside IN_CALL the result is 0.
    if( CallStatusUtil.getCallStatus()!=Constant.IN_CALL){
      return 0;
    }
    callingDuration =
      SystemClock.elapsedRealtime() - chronometerTimer.getBase();
    return callingDuration;
  }

  private boolean useCamera2() {
    return Camera2Enumerator.isSupported(this) && presenter.getDefaultConfig().isUseCamera2();
  }

  private boolean captureToTexture() {
    return presenter.getDefaultConfig().isCaptureToTexture();
  }

  private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {

    // Front cameras are tried first. A camera whose capturer cannot be created is skipped, and
    // null means no camera produced one.
    final String[] deviceNames = enumerator.getDeviceNames();

    // First, try to find front facing camera
    for (String deviceName : deviceNames) {
      if (enumerator.isFrontFacing(deviceName)) {
        VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

        if (videoCapturer != null) {
          return videoCapturer;
        }
      }
    }

    // Front facing camera not found, try something else
    for (String deviceName : deviceNames) {
      if (!enumerator.isFrontFacing(deviceName)) {
        VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

        if (videoCapturer != null) {
          return videoCapturer;
        }
      }
    }

    return null;
  }

  // Caller hangs up before the call is answered
  protected void callingHangUpClick() {
    RingAudioManager.stopRing();
    // CANCEL is recorded before the presenter call, so disconnect reports the caller's
    // cancellation.
    operationCode = OPERATION_STATUS_CANCEL;
    presenter.cancelCall(peerId);
    stopCalling();
  }

  // Callee rejects the incoming call
  protected void registerRingHangOffClick(final String fromPeer) {
    imgRingHangOff.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RingAudioManager.stopRing();
        // Records REFUSE and stops the call. Unlike the caller's hang-up, presenter.cancelCall is
        // not called here.
        operationCode = OPERATION_STATUS_REFUSE;
        stopCalling();
      }
    });
  }

  // Callee accepts the incoming call
  protected void registerRingPickUpClick(final String fromPeer) {
    imgRingPickUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RingAudioManager.stopRing();
        showTalkingView(videoCallEnabled);
        isAccepted = true;
        // If the socket is already connected, the session starts now and the pending flag is
        // cleared. Otherwise socketConnect starts it on connection.
        if (presenter.socketIsConnected()) {
          transactionToCalling(fromPeer, user.getUid(), false);
          isAccepted = false;
        }
      }
    });
  }

  // Hangs up an ongoing call
  protected void talkingHangUp() {
    // END is recorded so disconnect attaches the call length to the record.
    operationCode=OPERATION_STATUS_END;
    presenter.stopCall(peerId);
    stopCalling();
  }

  // Shows the in-call layout for video or voice-only
  public void showTalkingView(boolean isVideo) {
    // Video shows both surfaces and hides the avatar panel. Voice-only hides the surfaces and
    // shows the panel with the in-call status text and without the ring buttons.
    if (isVideo) {
      vGLSurfaceViewCallPip.setVisibility(View.VISIBLE);
      vGLSurfaceViewCallFull.setVisibility(View.VISIBLE);
      rlCalling.setVisibility(View.VISIBLE);
      rlCallingView.setVisibility(View.GONE);
      rlTalkingView.setVisibility(View.VISIBLE);
      imgVideoControl.setImageResource(R.mipmap.icon_one2one_video_off);
      tvVideoControl.setText("\u8f6c\u8bed\u97f3\u901a\u8bdd");

    } else {
      vGLSurfaceViewCallPip.setVisibility(View.INVISIBLE);
      vGLSurfaceViewCallFull.setVisibility(View.INVISIBLE);
      rlCalling.setVisibility(View.VISIBLE);
      rlCallingView.setVisibility(View.VISIBLE);
      rlRingOutView.setVisibility(View.INVISIBLE);
      llRingInView.setVisibility(View.GONE);
      rlTalkingView.setVisibility(View.VISIBLE);
      tvStatusDescribe.setText("\u901a\u8bdd\u4e2d...");
      imgVideoControl.setImageResource(R.mipmap.icon_one2one_video_on);
      tvVideoControl.setText("\u8f6c\u89c6\u9891\u901a\u8bdd");
    }
  }

  /**
   * Waiting layout for an outgoing call, with only the hang-up button.
   */
  public void showRingingOutView() {
    SoftKeyboardUtil.hideSoftKeyboard(this);
    rlCalling.setVisibility(View.VISIBLE);
    rlCallingView.setVisibility(View.VISIBLE);
    rlRingOutView.setVisibility(View.VISIBLE);
    llRingInView.setVisibility(View.GONE);
    rlTalkingView.setVisibility(View.GONE);
    tvStatusDescribe.setText("\u6b63\u5728\u7b49\u5f85\u5bf9\u65b9\u63a5\u53d7\u89c6\u9891\u901a\u8bdd...");

  }

  /**
   * Ring-in layout, with reject and accept buttons instead of the hang-up.
   */
  public void showRingingInView() {
    SoftKeyboardUtil.hideSoftKeyboard(this);
    rlCalling.setVisibility(View.VISIBLE);
    rlCallingView.setVisibility(View.VISIBLE);
    rlRingOutView.setVisibility(View.GONE);
    llRingInView.setVisibility(View.VISIBLE);
    rlTalkingView.setVisibility(View.GONE);
    tvStatusDescribe.setText("\u9080\u8bf7\u60a8\u8fdb\u884c\u901a\u8bdd...");

  }

  public void changeOrientation() {
    Configuration mConfiguration = this.getResources().getConfiguration();
    int orientation = mConfiguration.orientation;
    // Switch to landscape when currently in portrait
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  public void callingTimeOutListener() {
    // Started by the WAITING action. The task runs on the timer thread, posts message 0 to the
    // handler and cancels its own timer, so it fires only once.
    mTimer = new Timer();
    mTask = new TimerTask() {
      @Override
      public void run() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
        mTimer.cancel();
      }
    };
    mTimer.schedule(mTask, callingTimeOut);
  }


  // Lets the small preview be dragged inside its parent; returns true when it was moved
  private class DragViewOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int movex = 0, movey = 0;
      int parentWidth = ((ViewGroup) v.getParent()).getWidth();
      int parentHeight = ((ViewGroup) v.getParent()).getHeight();
      // Raw screen coordinates are used because the view's own coordinates shift as it moves.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          isDrag = false;
          isDraged = false;
          lastX = (int) event.getRawX();
          lastY = (int) event.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          int dx = (int) event.getRawX() - lastX;
          int dy = (int) event.getRawY() - lastY;
          // isDraged becomes true on the first move with a nonzero delta. From then on every move
          // sets isDrag, and a zero-delta move before that leaves it false.
          if (isDraged) {
            isDrag = true;
          } else if (0 == dx && 0 == dy) {
            isDraged = false;
          } else {
            isDraged = true;
            isDrag = true;
          }
          int l = v.getLeft() + dx;
          int b = v.getBottom() + dy;
          int r = v.getRight() + dx;
          int t = v.getTop() + dy;
          // Clamped to the parent. Example: parent 1080 wide, view 300 wide at left 900, dx +100
          // gives r 1300, which becomes r 1080 and l 780.
          if (l < 0) {
            l = 0;
            r = l + v.getWidth();
          }
          if (t < 0) {
            t = 0;
            b = t + v.getHeight();
          }
          if (r > parentWidth) {
            r = parentWidth;
            l = r - v.getWidth();
          }
          if (b > parentHeight) {
            b = parentHeight;
            t = b - v.getHeight();
          }
          movex = l;
          movey = t;
          lastX = (int) event.getRawX();
          lastY = (int) event.getRawY();
          v.layout(l, t, r, b);

          // setmargin
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
          // layout moves the view at once. The margins keep that place when the parent lays out
          // again.
          layoutParams.height = v.getHeight();
          layoutParams.width = v.getWidth();
          layoutParams.leftMargin = movex;
          layoutParams.topMargin = movey;
          v.setLayoutParams(layoutParams);
          break;

        case MotionEvent.ACTION_UP:
          break;
      }
      // Returning true after a move consumes ACTION_UP, so the click listener does not swap the
      // feeds. A tap with no movement returns false throughout, so the view's own handling runs
      // the click.
      return isDrag;
    }
  }

  /**
   * Drag state shared across the touch events of one gesture and reset on ACTION_DOWN.
   */
  private boolean isDraged = false;
  private boolean isDrag;
  private int lastX = 0, lastY = 0;
  /**
   * Set at the end of the first init run.
   */
  private boolean isRestart=false;
  /**
   * Record body label chosen in getExras from the video flag.
   */
  private String content = "";
}
