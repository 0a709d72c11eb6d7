/*
 * Exposes the video-call module to other modules as an ARouter service at
 * /videocalllib/videocallCrossModuleService, implementing IVideoCallService. The call methods pass
 * their arguments unchanged to the matching static methods of VideoCallClient, so busy checks and
 * main-thread handling all happen there. The session-key getters and videoCallLoginOnAndroid go
 * through the VideoCallClient singleton.
 */
package com.garnedor.mp.sdk.videocalllib.client;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.im.client.IVideoCallService;

@Route(path = "/videocalllib/videocallCrossModuleService")
public class VideoCallServiceImpl implements IVideoCallService {

    private Context mContext;

    @Override
    public void one2OneVideoCall(String peerId, String peerName, boolean videoCallEnabled) {
        VideoCallClient.one2OneVideoCall(peerId,peerName,videoCallEnabled);
    }

    @Override
    public void groupCallInitiate(String roomId, String roomName, int operation) {
        VideoCallClient.groupCallInitiate(roomId,roomName,operation);
    }

    @Override
    public void init(Context context) {
        // Keeps the context handed to the service at setup in mContext.
        mContext = context;
    }

    @Override
    public void one2OneVideoDisconnect(String One2OneActivitysessionKey, String sessionKey) {
        VideoCallClient.one2OneVideoDisconnect(One2OneActivitysessionKey,sessionKey);
    }

    @Override
    public void one2OneVideoRing(String PeerId, String PeerName, String sessionKey, boolean isVideoCall) {
        VideoCallClient.one2OneVideoRing(PeerId,PeerName,sessionKey,isVideoCall);
    }

    @Override
    public String getOne2OneActivitysessionKey() {
        // Reads from the singleton, so this is the value last given to setOne2OneCallSessionKey,
        // or null if none was given.
        return VideoCallClient.getInstance().getOne2OneCallSessionKey();
    }

    @Override
    public String getGroupCallSessionKey() {
        return VideoCallClient.getInstance().getGroupCallSessionKey();
    }

    @Override
    public void videoCallDisconnect() {
        VideoCallClient.videoCallDisconnect();
    }

    @Override
    public void groupCallDisconnect(String sessionKey) {
        VideoCallClient.groupCallDisconnect(sessionKey);
    }

    @Override
    public void groupCallBeInitiated(String activeSessionKey, String sessionKey, String roomId, String roomName, String initiatorId, String initiatorName, int operation) {
        VideoCallClient.groupCallBeInitiated(activeSessionKey,sessionKey,roomId,roomName,initiatorId,initiatorName,operation);
    }

    @Override
    public void groupCallRefreshParticipant() {
        VideoCallClient.groupCallRefreshParticipant();
    }

    @Override
    public void videoCallLoginOnAndroid(String userId, ChatMode mode) {
        // Goes through the singleton because, unlike the call methods, this client method is an
        // instance method.
        VideoCallClient.getInstance().videoCallLoginOnAndroid(userId,mode);
    }
}
