/*
 * Declares what a group-call screen must provide to its Mosby presenter: creating, removing and
 * refreshing one view per participant, showing socket state and messages, showing each
 * participant's audio and video state, and supplying the WebRTC EGL context, per-id renderers, a
 * video capturer and the session key.
 */
package com.velvetra.demo.groupcall;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

public interface GroupCallView extends MvpView {
    void createAllInvitedViews(Map<String, String> invitePersonList);

    void addViewAndStartCall(String id, boolean isCall, boolean isVideoCall);

    void disconnect();

    void socketConnect(boolean isConnected);

    void socketMsgListener(String msg);

    EglBase.Context getEglBaseContext();

    VideoRenderer.Callbacks getProxyRendererById(String id);

    VideoCapturer createVideoCapturer();

    void removeView(String id);

    String getSessionKey();

    void refreshViews();

    void numberOfParticipantsChanged(int numberOfParticipants);

    void videoOff(String id);

    void videoOn(String id);

    void audioOff(String id);

    void audioOn(String id);
}
