package com.velvetra.demo.one2one;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.webrtc.EglBase;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

/**
 * Callbacks the one-to-one presenter uses to drive a call screen. socketMsgListener gets the
 * action names of com.velvetra.demo.Constant.
 */
public interface One2OneView extends MvpView {
    void socketConnect(boolean isConnected);

    void socketMsgListener(String action);

    void disconnect(boolean isCallback);

    VideoCapturer createVideoCapturer();

    EglBase.Context getEglBaseContext();

    VideoRenderer.Callbacks getLocalProxyRenderer();

    VideoRenderer.Callbacks getRemoteProxyRenderer();

    void transactionToCalling(String loginId, String remotePeerId, boolean isCaller);

    void incomingCalling(String fromPeer);

    void stopCalling();

    void startCallIng();

    long getCallingDuration();
}
