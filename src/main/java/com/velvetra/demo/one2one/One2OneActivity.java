/*
 * Runs the one-to-one call screen: it reads the user, the peer and the operation from the Intent,
 * builds the full-screen and picture-in-picture video views on one shared EglBase, and has the
 * shared presenter connect the signaling socket once camera and microphone are granted. After the
 * socket connects, a caller starts its peer at once, while a callee starts only after pick-up.
 * Pick-up may come before or after the connection. The presenter then drives the screen through
 * the One2OneView callbacks. Its disconnect callback releases the views and finishes the screen,
 * and onDestroy tears the presenter down before the EGL context is released.
 */
package com.velvetra.demo.one2one;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.R;
import com.velvetra.demo.util.ToastUtil;
import com.velvetra.webrtcpeer.rtc_plugins.ProxyRenderer;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

/**
 * The demo's one-to-one call: user "userCode" calls "PEER" (OPERATION 0) or is rung by it
 * (OPERATION 1). The remote video fills the screen, the local one is the small view.
 */
public class One2OneActivity extends MvpActivity<One2OneView, One2OnePresenter> implements One2OneView {
    private static final String TAG = "demo.One2OneActivity";
    /**
     * Request code for the camera and microphone prompt; the result handler does not compare it
     * and simply checks the grants again.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private String userCode;
    private String peer;
    private int operation;
    /**
     * Set by pick-up, so that a socket connecting after pick-up still starts the callee's side in
     * socketConnect.
     */
    private boolean isAccepted;
    /**
     * The SystemClock.elapsedRealtime value taken in startCallIng; getCallingDuration subtracts
     * it.
     */
    private long callStartTime;
    /**
     * One GL context shared by both renderers and by the presenter's peer connection factory; it
     * is released in onDestroy only after the presenter has let go of the peer.
     */
    private EglBase rootEglBase;
    /**
     * The presenter is always handed these two fixed objects; only their targets change, and
     * disconnect clears the targets before the views they point to are released.
     */
    private final ProxyRenderer localProxyRenderer = new ProxyRenderer();
    private final ProxyRenderer remoteProxyRenderer = new ProxyRenderer();
    private SurfaceViewRenderer fullRenderer;
    private SurfaceViewRenderer pipRenderer;
    private TextView tvStatus;
    private View btCallingHangUp;
    private View btRingPickUp;
    private View btRingHangOff;
    private View btTalkingHangUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_one2one);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userCode = intent.getStringExtra(Constant.USERCODE);
        peer = intent.getStringExtra(Constant.ONE2ONE_PEER);
        // A missing extra is treated as an outgoing call.
        operation = intent.getIntExtra(Constant.ONE2ONE_OPERATION, Constant.ONE2ONE_OPERATION_CALL);
        // The process-wide call status stays PROCESSING_CALL until startCallIng sets IN_CALL or
        // disconnect sets NO_CALL.
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);

        ((TextView) findViewById(R.id.targetid_text)).setText(peer);
        tvStatus = findViewById(R.id.status_describe);
        btCallingHangUp = findViewById(R.id.calling_hangup);
        btRingPickUp = findViewById(R.id.ring_pickup);
        btRingHangOff = findViewById(R.id.ring_hangoff);
        btTalkingHangUp = findViewById(R.id.talking_hangup);
        fullRenderer = findViewById(R.id.vGLSurfaceViewCallFull);
        pipRenderer = findViewById(R.id.vGLSurfaceViewCallPip);

        rootEglBase = EglBase.create();
        fullRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // The small view is drawn above the full-screen surface, and it is mirrored because it
        // shows the local camera, which createVideoCapturer picks front-facing when it can.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setMirror(true);
        localProxyRenderer.setTarget(pipRenderer);
        remoteProxyRenderer.setTarget(fullRenderer);

        // Before an answer, the caller sends cancelCall and then tears down.
        btCallingHangUp.setOnClickListener(v -> {
            presenter.cancelCall(peer);
            stopCalling();
        });
        // During a call, stopCall also broadcasts the call duration before the teardown.
        btTalkingHangUp.setOnClickListener(v -> {
            presenter.stopCall(peer);
            stopCalling();
        });
        // No message is sent here: stopCalling ends in presenter.disconnect(true), which sends the
        // refusal for a ringing call recorded through presenter.ringing.
        btRingHangOff.setOnClickListener(v -> stopCalling());
        // Pick-up hides every button until startCallIng shows the talking hang-up. On the callee
        // side, peer is passed as the caller and userCode as the callee. If the socket is not
        // connected yet, socketConnect starts the call later through isAccepted.
        btRingPickUp.setOnClickListener(v -> {
            isAccepted = true;
            showButtons(false, false, false);
            if (presenter.socketIsConnected()) {
                transactionToCalling(peer, userCode, false);
            }
        });
        // An outgoing call shows the waiting status with only the calling hang-up; an incoming one
        // shows the ringing status with pick-up and refuse.
        if (operation == Constant.ONE2ONE_OPERATION_CALL) {
            tvStatus.setText(Constant.CALLING_STATUS_WAITING);
            showButtons(true, false, false);
        } else {
            incomingCalling(peer);
        }

        // The server is contacted only once both permissions are held; otherwise
        // onRequestPermissionsResult decides after the prompt.
        if (hasPermissions()) {
            presenter.connectServer();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permissions are checked again, so a partial grant still ends the screen, after a
        // toast.
        if (hasPermissions()) {
            presenter.connectServer();
        } else {
            ToastUtil.showShortToast(this, "该通话需要相机和录音权限");
            stopCalling();
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ring flag controls the pick-up and the refuse button together.
     */
    private void showButtons(boolean callingHangUp, boolean ring, boolean talkingHangUp) {
        btCallingHangUp.setVisibility(callingHangUp ? View.VISIBLE : View.GONE);
        btRingPickUp.setVisibility(ring ? View.VISIBLE : View.GONE);
        btRingHangOff.setVisibility(ring ? View.VISIBLE : View.GONE);
        btTalkingHangUp.setVisibility(talkingHangUp ? View.VISIBLE : View.GONE);
    }

    @Override
    public void socketConnect(boolean isConnected) {
        if (!isConnected) {
            return;
        }
        if (operation == Constant.ONE2ONE_OPERATION_CALL) {
            transactionToCalling(userCode, peer, true);
        } else if (isAccepted) {
            transactionToCalling(peer, userCode, false);
        }
    }

    @Override
    public void socketMsgListener(String action) {
        Log.d(TAG, action);
        // Shows only the text after the last dot, so an action "a.b.c" toasts "c". An action
        // without a dot gives index 0 and is shown whole.
        ToastUtil.showShortToast(this, action.substring(action.lastIndexOf('.') + 1));
    }

    @Override
    public void disconnect(boolean isCallback) {
        localProxyRenderer.setTarget(null);
        remoteProxyRenderer.setTarget(null);
        fullRenderer.release();
        pipRenderer.release();
        CallStatusUtil.setCallStatus(Constant.NO_CALL);
        finish();
    }

    @Override
    public VideoCapturer createVideoCapturer() {
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(this) && presenter.getDefaultConfig().isUseCamera2()
                ? new Camera2Enumerator(this)
                : new Camera1Enumerator(presenter.getDefaultConfig().isCaptureToTexture());
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        for (String deviceName : enumerator.getDeviceNames()) {
            VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
            if (capturer != null) {
                return capturer;
            }
        }
        return null;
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
        presenter.initPeerConfig(loginId, remotePeerId, isCaller, true);
        presenter.startCall();
    }

    @Override
    public void incomingCalling(String fromPeer) {
        tvStatus.setText(Constant.CALLING_STATUS_RINGING);
        showButtons(false, true, false);
    }

    @Override
    public void stopCalling() {
        presenter.disconnect(true);
    }

    @Override
    public void startCallIng() {
        CallStatusUtil.setCallStatus(Constant.IN_CALL);
        // Marks the start used for the duration shown in the hang-up broadcast.
        callStartTime = SystemClock.elapsedRealtime();
        tvStatus.setText("通话中...");
        showButtons(false, false, true);
    }

    @Override
    public long getCallingDuration() {
        // Returns 0 unless a call is running. For example, a call started at elapsed time 10,000
        // ms and read at 75,000 ms gives 65,000.
        return CallStatusUtil.getCallStatus() == Constant.IN_CALL ? SystemClock.elapsedRealtime() - callStartTime : 0;
    }

    @Override
    public void onBackPressed() {
        // Leave through the hang-up buttons only.
    }

    @Override
    protected void onDestroy() {
        // isCallback false means a call that is still ringing is not refused. The EGL context is
        // released only after the presenter has let go of its peer.
        presenter.disconnect(false);
        rootEglBase.release();
        super.onDestroy();
    }

    @NonNull
    @Override
    public One2OnePresenter createPresenter() {
        // The presenter is a singleton, so every instance of this screen shares it and its socket
        // and peer state.
        return One2OnePresenter.getInstance(getApplication());
    }
}
