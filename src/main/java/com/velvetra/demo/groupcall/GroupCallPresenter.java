/*
 * Runs a multi-party video call over a WebSocket signaling channel. One singleton presenter owns
 * the socket, the audio manager, a shared peer-connection client and a map of Peer objects keyed
 * by user name. After connectServer opens the socket, joinRoom builds the peer factory and sends a
 * join request. The server's participant list then creates one send-only Peer for the local user
 * and one receive-only Peer for each other user, and startCall begins a Peer's offer. Incoming
 * messages are parsed with Gson and routed by id, and most view and member-list work is posted to
 * the main thread through MainThreadDisposable. An abnormal close during a call polls for network
 * and asks the server to restore the session; other closes and errors tear everything down.
 */
package com.velvetra.demo.groupcall;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.ServerConfig;
import com.velvetra.demo.groupcall.client.PeerConnectionClient;
import com.velvetra.demo.groupcall.client.UserInfo;
import com.velvetra.demo.rtc_peer.kurento.KurentoGroupCallRTCClient;
import com.velvetra.demo.rtc_peer.kurento.models.CandidateModel;
import com.velvetra.demo.rtc_peer.kurento.models.response.ServerResponse;
import com.velvetra.demo.util.ConnectivityManagerUtil;
import com.velvetra.webrtcpeer.rtc_comm.ws.BaseSocketCallback;
import com.velvetra.webrtcpeer.rtc_comm.ws.DefaultSocketService;
import com.velvetra.webrtcpeer.rtc_comm.ws.SocketService;
import com.velvetra.webrtcpeer.rtc_peer.PeerConnectionParameters;
import com.velvetra.webrtcpeer.rtc_peer.SignalingEvents;
import com.velvetra.webrtcpeer.rtc_peer.SignalingParameters;
import com.velvetra.webrtcpeer.rtc_peer.StreamMode;
import com.velvetra.webrtcpeer.rtc_peer.config.DefaultConfig;
import com.velvetra.webrtcpeer.rtc_plugins.RTCAudioManager;

import io.reactivex.android.MainThreadDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;

/**
 * Every callback that touches the view checks isViewAttached first, because socket and WebRTC
 * events can arrive after the view has detached.
 */
public class GroupCallPresenter extends MvpBasePresenter<GroupCallView> {

    /**
     * Signaling endpoint used by connectServer; getInstance overwrites it from ServerConfig on
     * every call, so a value from setStreamHost lasts only until the next getInstance.
     */
    private static String STREAM_HOST = "wss://203.0.113.10:8443/groupcall";

    private static final String TAG = GroupCallPresenter.class.getSimpleName();

    private Application application;
    /**
     * Process-wide singleton; the Application passed on the first getInstance call is the one kept
     * for its whole life.
     */
    private static GroupCallPresenter presenter;

    private PeerConnectionClient peerConnectionClient;

    /**
     * Names of everyone in the room, including the local user once onExistingParticipants has run;
     * cleared on disconnect and before a reconnect attempt.
     */
    private List<UserInfo> participants = new ArrayList<>();

    //control call
    private DefaultConfig defaultConfig;
    /**
     * Built by initPeerConfig from defaultConfig; its videoCallEnabled and videoMaxBitrate are
     * read later by every Peer.
     */
    private PeerConnectionParameters peerConnectionParameters;
    /**
     * Shared by all Peers: each Peer's onSignalConnected overwrites it, and onLocalDescription and
     * onRemoteDescription read its initiator flag.
     */
    private SignalingParameters signalingParameters;
    /**
     * One flag for the whole call, not per Peer: any Peer reaching ICE connected sets it and any
     * Peer disconnecting clears it.
     */
    private boolean iceConnected;

    private SocketService socketService;
    private Gson gson;
    /**
     * Peer per user name; the local user's entry is keyed by mId. Replacing an entry with put does
     * not dispose the old Peer.
     */
    private Map<String, Peer> peerConnections = new HashMap<>();
    /**
     * Local user name, set by joinRoom and reused as the key of the send-only Peer, in reconnect
     * requests and in the media toggles.
     */
    private String mId;

    private RTCAudioManager audioManager;

    /**
     * Set by onSocketClose just before reopening the socket, so onOpen knows to send a reconnect
     * request instead of reporting a fresh connection.
     */
    private boolean reconnection = false;

    private GroupCallPresenter(Application application) {
        this.application = application;
        this.gson = new Gson();
    }

    /**
     * Lazily creates the single presenter; calls are not synchronized, so the first call is
     * expected on one thread.
     */
    public static GroupCallPresenter getInstance(Application application) {
        if (presenter == null) {
            presenter = new GroupCallPresenter(application);
        }
        STREAM_HOST = ServerConfig.getGroupCallUrl();
        return presenter;
    }

    /**
     * Must run before any Peer is built, because the Peer constructor calls createPeer on
     * peerConnectionClient. Only joinRoom calls it, and only with a view attached.
     */
    private void initPeerConfig() {
        defaultConfig = new DefaultConfig();
        // Bitrate floor, ceiling and starting value fed into createPeerConnectionParams along with
        // the codec choice below.
        defaultConfig.minVideoBitRate = 50;
        defaultConfig.maxVideoBitRate = 150;
        defaultConfig.startVideoBitRate = 100;
        defaultConfig.setVideoCodec("VP9");
        peerConnectionParameters = defaultConfig.createPeerConnectionParams();

        // Create peer connection client.
        peerConnectionClient = PeerConnectionClient.getInstance();
        // Needs the view's EGL context, which is why callers check isViewAttached first.
        peerConnectionClient.createPeerConnectionFactory(application.getApplicationContext(), peerConnectionParameters, getView().getEglBaseContext());
    }

    /**
     * Tears the call down in a fixed order: member list, every Peer, audio manager, the shared
     * peer-connection client, then the socket. Peers go before the client that created their
     * helpers. Synchronized so a socket close and a UI leave cannot interleave.
     */
    public synchronized void disconnect() {
        if (participants != null) {
            participants.clear();
        }
        if (peerConnections != null) {
            for (Map.Entry<String, Peer> entry : peerConnections.entrySet()) {
                if (entry.getValue() != null && entry.getValue() instanceof Peer) {
                    entry.getValue().dispose();
                }
            }
            peerConnections.clear();
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        // reconnection is reset only here, so a disconnect without a socket leaves the flag as it
        // was.
        if (socketService != null) {
            socketService.close();
            socketService = null;
            reconnection = false;
        }

        if (isViewAttached()) {
            getView().disconnect();
        }

    }

    /**
     * Ignores a key that does not match the attached view's session, and does nothing at all when
     * no view is attached.
     */
    public void disconnectBySessionKey(String sessionKey) {
        if (!isViewAttached()) {
            return;
        }
        if (sessionKey.equals(getView().getSessionKey())) {
            disconnect();
        }
    }

    /**
     * Reuses an existing socket service, which is how the reconnect path reopens the same service
     * after an abnormal close.
     */
    public void connectServer() {
        if (socketService == null) {
            socketService = new DefaultSocketService(application);
        }
        socketService.connect(STREAM_HOST, new BaseSocketCallback() {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // MainThreadDisposable runs onDispose immediately when already on the main thread
                // and otherwise posts it there, so calling dispose on a fresh instance acts as a
                // main-thread hop.
                new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        // Set only by onSocketClose; a reopened socket with a view resends the
                        // reconnect request, and without a view the call is torn down instead.
                        if (reconnection) {
                            Log.e("--------", "socket重连上了");
                            if (!isViewAttached()) {
                                disconnect();
                            } else {
                                //执行重连
                                reconnect();
                            }
                            reconnection = false;
                            return;
                        }
                        if (isViewAttached()) {
                            getView().socketMsgListener("Connected");
                            getView().socketConnect(true);
                        }
                    }
                }.dispose();
            }

            // Each message is parsed into ServerResponse and switched on its id; ids with no case
            // are ignored, and malformed JSON is only logged.
            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                try {
                    ServerResponse serverResponse = gson.fromJson(message, ServerResponse.class);
                    switch (serverResponse.getIdRes()) {
                        case EXISTING_PARTICIPANTS: {

                            // 返回房间所有用户信息，并含自己信息
                            List<UserInfo> data = serverResponse.getData();
                            // Runs the same handler as an accepted reconnect, which rebuilds every
                            // Peer from the server's list.
                            onExistingParticipants(data);
                            break;
                        }
                        case NEW_PARTICIPANT_ARRIVED:
                            onNewParticipant(serverResponse.getName());
                            break;
                        case PARTICIPANT_LEFT:
                            onParticipantLeft(serverResponse.getName());
                            break;
                        // The server's answer goes to the Peer registered under the sender's name;
                        // names with no Peer are dropped.
                        case RECEIVE_VIDEO_ANSWER: {
                            // 新成员的 -> [callerName]  彼此建立连接
                            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, serverResponse.getSdpAnswer());
                            receiveVideoResponse(serverResponse.getName(), sessionDescription);
                            break;
                        }
                        // Candidates are routed by name the same way, so a candidate for an
                        // unknown or already-left user is discarded.
                        case ICE_CANDIDATE: {
                            // 新成员的 -> [callerName]  彼此建立连接
                            CandidateModel candidate = serverResponse.getCandidate();
                            onIceCandidate(serverResponse.getName(), candidate);
                            break;
                        }
                        // The four media cases only relay the named user's change to the view; no
                        // peer connection is touched.
                        case AUDIO_ON: {
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener(serverResponse.getName() + "  开启麦克风");
                                        getView().audioOn(serverResponse.getName());
                                    }
                                }
                            }.dispose();
                            break;
                        }
                        case AUDIO_OFF: {
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener(serverResponse.getName() + "  关闭麦克风");
                                        getView().audioOff(serverResponse.getName());
                                    }
                                }
                            }.dispose();
                            break;
                        }
                        case VIDEO_ON: {
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener(serverResponse.getName() + "  开启摄像头");
                                        getView().videoOn(serverResponse.getName());
                                    }
                                }
                            }.dispose();
                            break;
                        }
                        case VIDEO_OFF: {
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener(serverResponse.getName() + "  关闭摄像头");
                                        getView().videoOff(serverResponse.getName());
                                    }
                                }
                            }.dispose();
                            break;
                        }
                        // Reports the server's count as given; the local participants list is not
                        // resized here.
                        case NUMBER_OF_PARTICIPANTS_CHANGED:
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener("当前房间人数为：" + serverResponse.getCurrentNumber());
                                        getView().numberOfParticipantsChanged(serverResponse.getCurrentNumber());
                                    }
                                }
                            }.dispose();
                            break;

                        // The nested switch reads typeRes: ACCEPTED refreshes the views and
                        // rebuilds peers, while REJECTED and every other type leave the room and
                        // disconnect, and only when a view is attached.
                        case RECONNECT_RESPONSE:
                            switch (serverResponse.getTypeRes()) {
                                case ACCEPTED: {
                                    Log.e("--------", "重连成功");
                                    // 刷新界面
                                    refreshViews();
                                    // 返回房间所有用户信息，并含自己信息
                                    List<UserInfo> data = serverResponse.getData();
                                    onExistingParticipants(data);
                                    break;
                                }
                                case REJECTED:
                                    Log.e("--------重连被拒", serverResponse.getMessage());
                                    new MainThreadDisposable() {
                                        @Override
                                        protected void onDispose() {
                                            if (isViewAttached()) {
                                                leaveRoom();
                                                disconnect();
                                            }
                                        }
                                    }.dispose();
                                    break;
                                default:
                                    Log.e("-------------重连失败", serverResponse.getMessage());
                                    new MainThreadDisposable() {
                                        @Override
                                        protected void onDispose() {
                                            if (isViewAttached()) {
                                                leaveRoom();
                                                disconnect();
                                            }
                                        }
                                    }.dispose();
                                    break;
                            }
                            break;
                        // Any JOIN_RESPONSE is handled as a rejection; typeRes is not read in this
                        // case.
                        case JOIN_RESPONSE: {
                            // 加入房间被拒——销毁界面
                            Log.e("---------", "加入房间被拒");
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener("com.velvetra.demo.SOCKET_JOIN_ROOM_REJECTED");
                                        leaveRoom();
                                        disconnect();
                                    }
                                }
                            }.dispose();
                            break;
                        }
                        // Only tells the view; the socket and call stay up.
                        case CHECK_FAILED: {
                            new MainThreadDisposable() {
                                @Override
                                protected void onDispose() {
                                    if (isViewAttached()) {
                                        getView().socketMsgListener("com.velvetra.demo.SERVER_AUTH_FAILED");
                                    }
                                }
                            }.dispose();
                            break;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Close handling can block for up to about twenty seconds, so it is passed the close
            // code and left to onSocketClose.
            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                onSocketClose(code);
            }

            // Unlike a close, an error never attempts a reconnect: it reports the socket as down
            // and disconnects at once.
            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        if (isViewAttached()) {
                            getView().socketConnect(false);
                        }
                        disconnect();
                    }
                }.dispose();
            }
        });
    }

    /**
     * Code 1006 is the WebSocket abnormal-closure code; only that code while the call status is
     * IN_CALL tries to recover. Every other case, and a recovery that times out, falls through to
     * the final block that reports the close and disconnects.
     */
    private synchronized void onSocketClose(int code) {
        if (code == 1006 && CallStatusUtil.getCallStatus() == Constant.IN_CALL) {
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (isViewAttached()) {
                        getView().socketMsgListener("com.velvetra.demo.SOCKET_NET_FLUCTUATION");
                    }
                }
            }.dispose();

            // Retry counter only advances after a completed sleep
            int i = 0;
            // Up to 40 rounds of a 500 ms sleep, about 20 s in total, with network availability
            // checked after each round.
            while (i < 40) {
                // At i == 20, after about 10 s without network, the view is told a reconnect is
                // still being tried.
                if (i == 20) {
                    new MainThreadDisposable() {
                        @Override
                        protected void onDispose() {
                            if (isViewAttached()) {
                                getView().socketMsgListener("com.velvetra.demo.SOCKET_RECONNECT");
                            }
                        }
                    }.dispose();
                }
                try {
                    Thread.currentThread().sleep(500);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The first round that finds a network drops all peers and member data, since the
                // server will resend the room state, and reopens the socket with reconnection set.
                if (ConnectivityManagerUtil.isAvailable(application)) {
                    Log.e("------", "去重连");
                    reconnection = true;
                    if (participants != null) {
                        participants.clear();
                    }
                    if (peerConnections != null) {
                        for (Map.Entry<String, Peer> entry : peerConnections.entrySet()) {
                            if (entry.getValue() != null && entry.getValue() instanceof Peer) {
                                entry.getValue().dispose();
                            }
                        }
                        peerConnections.clear();
                    }

                    // connectServer is posted to the main thread and the method returns, so the
                    // closing block below is skipped for a recovery attempt.
                    new MainThreadDisposable() {
                        @Override
                        protected void onDispose() {
                            presenter.connectServer();
                        }
                    }.dispose();
                    return;
                }
            }
        }

        // Reached when the close was not recoverable or 40 rounds passed without network. Code
        // 1000, a normal close, skips the closed message but still disconnects.
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                if (isViewAttached()) {
                    if (code != 1000) {
                        getView().socketMsgListener("com.velvetra.demo.SOCKET_CLOSED");
                    }
                    getView().socketConnect(false);
                }
                disconnect();
            }
        }.dispose();
    }

    /**
     * Silently does nothing when the socket is not open; it relies on the view, checked by onOpen,
     * for the room key.
     */
    private void reconnect() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "reconnect");
            parentObj.put("name", mId);
            // The room key comes from the view, so this must only run while a view is attached.
            parentObj.put("room", getView().getSessionKey());
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理socket收到消息
    private void onExistingParticipants(List<UserInfo> participants) {
        // Without an attached view nothing is created, not even the local Peer, so later startCall
        // or toggle calls find no entry.
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                if (isViewAttached()) {
                    // The local user gets the only send-only Peer and is added to the view first,
                    // before any remote tile.
                    Peer peer = new Peer(mId, StreamMode.SEND_ONLY);
                    peerConnections.put(mId, peer);
                    // 添加自己
                    getView().addViewAndStartCall(mId, peerConnectionClient.getEnableVideo(), peerConnectionClient.getEnableAudio());

                    //先添加界面，最后启动会议
                    for (UserInfo person : participants) {
                        // Each listed user gets a receive-only Peer and a tile using the audio and
                        // video flags the server sent; a duplicate name replaces the earlier map
                        // entry.
                        Peer peerR = new Peer(person.getName(), StreamMode.RECV_ONLY);
                        peerConnections.put(person.getName(), peerR);

                        getView().addViewAndStartCall(person.getName(), person.isVideoEnabled(), person.isAudioEnabled());
                    }
                    // The server's list object becomes the member list and the local user is
                    // appended with both media flags true. For example, a list of two others gives
                    // a member list of three.
                    GroupCallPresenter.this.participants = participants;
                    GroupCallPresenter.this.participants.add(new UserInfo(mId, true, true));


                }
            }
        }.dispose();
    }

    /**
     * A newcomer is assumed to have both audio and video on until a media message says otherwise.
     */
    private void onNewParticipant(final String newParticipantId) {
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                // 有新人加入，新建并初始化peerConnect
                if (isViewAttached()) {
                    Peer peerR = new Peer(newParticipantId, StreamMode.RECV_ONLY);
                    participants.add(new UserInfo(newParticipantId, true, true));
                    peerConnections.put(newParticipantId, peerR);

                    getView().addViewAndStartCall(newParticipantId, true, true);
                }
            }
        }.dispose();
    }

    private void onParticipantLeft(final String participantId) {
        // Removing through the iterator avoids ConcurrentModificationException, and every entry
        // with that name is removed. A null id removes nothing from the list. All of it is posted
        // to the main thread, where the other member changes run.
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                Iterator<UserInfo> iterator = participants.iterator();
                while (iterator.hasNext()) {
                    UserInfo info = iterator.next();
                    if (participantId != null && participantId.equals(info.getName())) {
                        iterator.remove();
                    }
                }
                // A name with no Peer still gets removed from the map and the view; the map and
                // view calls run even without an attached view check for the map part.
                Peer peer = peerConnections.get(participantId);
                if (peer != null) {
                    peer.dispose();
                }
                peerConnections.remove(participantId);

                if (isViewAttached()) {
                    getView().removeView(participantId);
                }
            }
        }.dispose();
    }

    // 接收[callerName]的应答
    private void receiveVideoResponse(String callerName, SessionDescription sdpAnswer) {
        // The answer is passed on only when a Peer exists for that name; otherwise it is dropped
        // without a log.
        Peer connection = peerConnections.get(callerName);
        if (connection != null) {
            connection.onRemoteDescription(sdpAnswer);
        }
    }

    /**
     * Builds a WebRTC IceCandidate from the server's mid, line index and sdp fields and hands it
     * to the matching Peer.
     */
    private void onIceCandidate(String name, CandidateModel candidate) {
        Peer connection = peerConnections.get(name);
        if (connection != null) {
            connection.onRemoteIceCandidate
                    (new IceCandidate(
                            candidate.getSdpMid(),
                            candidate.getSdpMLineIndex(),
                            candidate.getSdp()));
        }
    }

    /**
     * Starts the audio manager first, even when the socket check then returns early without
     * sending anything. Set up the peer factory only with a view attached, record the local name,
     * then send the join request carrying the user name and room key.
     */
    public void joinRoom(String userId, String sessionKey) {

        audioManager = RTCAudioManager.create(application.getApplicationContext());
        Log.d(TAG, "Starting the audio manager...");
        audioManager.start(new RTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(RTCAudioManager.AudioDevice audioDevice, Set<RTCAudioManager.AudioDevice> availableAudioDevices) {
                Log.d(TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", " + "selected: " + audioDevice);
            }
        });
        // send message [joinRoom]
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        // Skipping this leaves peerConnectionClient null, so the Peer creation triggered by the
        // server's reply would fail.
        if (isViewAttached()) {
            initPeerConfig();
        }
        // Stored before sending so that the EXISTING_PARTICIPANTS reply can key the local Peer by
        // it.
        this.mId = userId;
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "joinRoom");
            parentObj.put("name", userId);
            parentObj.put("room", sessionKey);
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the id; the server is expected to know the room from this socket's session.
     * Called before disconnect on rejections.
     */
    public void leaveRoom() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "leaveRoom");
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * audioOn, audioOff, videoOn and videoOff each send a bare id message and are reached only
     * through setAudioEnable and setVideoEnable.
     */
    private void audioOn() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "audioOn");
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void audioOff() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "audioOff");
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void videoOn() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "videoOn");
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void videoOff() {
        if (socketService == null || !socketService.isConnected()) {
            return;
        }
        try {
            JSONObject parentObj = new JSONObject();
            parentObj.put("id", "videoOff");
            socketService.sendMessage(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The public view helpers here only hop to the main thread and forward to the view when one is
     * attached.
     */
    public void createAllInvitedViews(Map<String, String> invitedPeopleMap) {
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                if (isViewAttached()) {
                    getView().createAllInvitedViews(invitedPeopleMap);
                }
            }
        }.dispose();
    }

    public void removeView(String userId) {
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                if (isViewAttached()) {
                    getView().removeView(userId);
                }
            }
        }.dispose();
    }

    public void refreshViews() {
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                if (isViewAttached()) {
                    getView().refreshViews();
                }
            }
        }.dispose();
    }

    /**
     * Picks ICE servers: a single public STUN server when either configured STUN or TURN is empty,
     * otherwise the configured STUN plus the TURN server with its credentials. Then it starts
     * signaling on the named Peer.
     */
    public void startCall(String peerId) {
        final SignalingParameters params;
        if (ServerConfig.isEmpty(ServerConfig.STUN_SERVER) || ServerConfig.isEmpty(ServerConfig.TURN_SERVER)) {
            //默认
            LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>() {
                {
                    add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));
                }
            };
            // Both branches build the parameters the same way and differ only in the ICE server
            // list.
            params = new SignalingParameters(iceServers, true, null, null, null, null, null);

        } else {
            LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>() {
                {
                    // Add stun server
                    add(new PeerConnection.IceServer(ServerConfig.STUN_SERVER));
                    // Add turn server
                    add(new PeerConnection.IceServer(ServerConfig.TURN_SERVER, ServerConfig.TURN_USERNAME, ServerConfig.TURN_PASSWORD));
                }
            };
            params = new SignalingParameters(iceServers, true, null, null, null, null, null);
        }

        Peer connection = peerConnections.get(peerId);
        Log.e("------------", "创建连接：" + peerId);
        // Requires a Peer already registered under peerId, which onExistingParticipants or
        // onNewParticipant creates.
        connection.onSignalConnected(params);
    }

    // This class represents a WebRTC peer (streaming user)
    private class Peer implements SignalingEvents, PeerConnectionClient.PeerConnectionEvents {
        // Util class to handle WebRTC
        private PeerConnectionClient.PeerConnectionHelper peerConnectionHelper;
        /**
         * Per-peer signaling client built on the shared socket; set to null on dispose so late
         * WebRTC callbacks stop sending.
         */
        private KurentoGroupCallRTCClient rtcClient;
        private String id;
        private StreamMode streamMode;

        /**
         * The two-argument initPeerConfig here is the Peer's own method, not the presenter's
         * setup; it needs peerConnectionClient to exist already.
         */
        public Peer(String id, StreamMode streamMode) {
            initPeerConfig(id, streamMode);
            this.id = id;
            this.streamMode = streamMode;
        }

        /**
         * Each Peer gets its own signaling client bound to its id, and a helper from the shared
         * client that reports events back to this Peer.
         */
        public void initPeerConfig(String id, StreamMode streamMode) {
            rtcClient = new KurentoGroupCallRTCClient(socketService, id);
            peerConnectionHelper = peerConnectionClient.createPeer(id, this, streamMode);
        }

        /**
         * After dispose both fields are null, and every later callback that checks them turns into
         * a no-op.
         */
        public void dispose() {
            if (rtcClient != null) {
                rtcClient = null;
            }
            if (peerConnectionHelper != null) {
                peerConnectionHelper.dispose();
                peerConnectionHelper = null;
            }
        }

        /**
         * Guards against ICE connecting after dispose. Otherwise it turns on stats callbacks with
         * a period argument of 1000, and those reports are logged only while the shared
         * iceConnected flag is true.
         */
        private void callConnected() {
            if (peerConnectionHelper == null) {
                Log.w(TAG, "Call is connected in closed or error state");
                return;
            }

            // Enable statistics callback.
            peerConnectionHelper.enableStatsEvents(true, 1000);
        }

        //Wait for send to other peer
        @Override
        public void onLocalDescription(final SessionDescription sdp) {
            // Sends the local SDP as an offer or an answer depending on the shared initiator flag.
            // Afterwards it caps the video bitrate when the configured maximum is above zero.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (rtcClient != null) {
                        if (signalingParameters.initiator) {
                            //Send offer sdp to peer
                            rtcClient.sendOfferSdp(sdp);
                        } else {
                            //Send answer sdp to peer
                            rtcClient.sendAnswerSdp(sdp);
                        }
                    }
                    if (peerConnectionParameters.videoMaxBitrate > 0 && peerConnectionHelper != null) {
                        Log.d(TAG, "Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
                        peerConnectionHelper.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                    }
                }
            }.dispose();
        }

        // Send Ice candidate to the other participant.
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Local candidates go out through this Peer's own signaling client, which is bound to
            // its id, so the server can tell which stream each one belongs to.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (rtcClient != null) {
                        rtcClient.sendLocalIceCandidate(candidate);
                    }
                }
            }.dispose();
        }

        // Send removed ICE candidates to the other participant.
        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (rtcClient != null) {
                        rtcClient.sendLocalIceCandidateRemovals(candidates);
                    }
                }
            }.dispose();
        }

        // Ice connected
        @Override
        public void onIceConnected() {
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    // Sets the call-wide flag, so one connected Peer enables stats logging for all
                    // of them.
                    iceConnected = true;
                    callConnected();
                }
            }.dispose();
        }

        // Ice disconnected
        @Override
        public void onIceDisconnected() {
            // Notifies the view and clears the shared flag; the peer connection itself is left in
            // place.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (isViewAttached()) {
                        getView().socketMsgListener("ICE disconnected");
                    }
                    iceConnected = false;
                }
            }.dispose();
        }

        @Override
        public void onPeerConnectionStatsReady(final StatsReport[] reports) {
            // Reports are only logged, and only while ICE is marked connected.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (iceConnected) {
                        Log.e(TAG, "run: " + reports);
                    }
                }
            }.dispose();
        }

        @Override
        public void onPeerConnectionError(final String error) {
            Log.e(TAG, "onPeerConnectionError: " + error);
        }

        //Starting
        @Override
        public void onSignalConnected(final SignalingParameters params) {
            // Entered through startCall. It stores the ICE parameters in the shared field, creates
            // the connection and always makes an offer, whatever the stream mode.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (isViewAttached()) {
                        // Overwrites the presenter-wide parameters, so the most recently started
                        // Peer decides the initiator flag every Peer reads.
                        signalingParameters = params;
                        VideoCapturer videoCapturer = null;
                        // The capturer is requested from the view only when video calls are
                        // enabled; otherwise null is passed on.
                        if (peerConnectionParameters.videoCallEnabled) {
                            videoCapturer = getView().createVideoCapturer();
                        }
                        //Video render
                        if (streamMode == StreamMode.SEND_ONLY) {
                            // Create peer connection
                            // StreamMode.SEND_ONLY -> Render local stream
                            peerConnectionHelper.createPeerConnection(
                                    getView().getEglBaseContext(),
                                    getView().getProxyRendererById(id),
                                    new ArrayList<>(),
                                    videoCapturer,
                                    signalingParameters);
                        } else if (streamMode == StreamMode.RECV_ONLY) {
                            // A receive-only Peer gets no local renderer and no capturer, and
                            // renders the remote stream into the tile for its id.
                            peerConnectionHelper.createPeerConnection(
                                    getView().getEglBaseContext(),
                                    null,
                                    getView().getProxyRendererById(id),
                                    null,
                                    signalingParameters);
                        }
                        Log.e("------------", "来创建offer：" + id);
                        // Runs for both modes, so this side always offers; the server's reply
                        // arrives as RECEIVE_VIDEO_ANSWER.
                        peerConnectionHelper.createOffer();
                    }
                }
            }.dispose();
        }

        @Override
        public void onRemoteDescription(final SessionDescription sdp) {
            // Applies the server's SDP and, only when this side is not the initiator, follows it
            // with an answer. Input arriving for a disposed Peer is logged and dropped.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (peerConnectionHelper == null) {
                        Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
                        return;
                    }

                    peerConnectionHelper.setRemoteDescription(sdp);
                    // With the initiator flag set, the incoming SDP is the answer to this side's
                    // offer and nothing more is sent.
                    if (!signalingParameters.initiator) {
                        //Create answer
                        peerConnectionHelper.createAnswer();
                    }

                }
            }.dispose();
        }

        @Override
        public void onRemoteIceCandidate(final IceCandidate candidate) {
            // Candidates that arrive after dispose are logged and dropped.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (peerConnectionHelper == null) {
                        Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionHelper.addRemoteIceCandidate(candidate);
                }
            }.dispose();
        }

        @Override
        public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    if (peerConnectionHelper == null) {
                        Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionHelper.removeRemoteIceCandidates(candidates);
                }
            }.dispose();
        }

        @Override
        public void onChannelClose() {
            // Losing a Peer's signaling channel ends the whole call, not just that Peer.
            new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    disconnect();
                }
            }.dispose();
        }

        @Override
        public void onChannelError(String description) {
            Log.e(TAG, "onChannelError: " + description);
        }

        @Override
        public void onPeerConnectionClosed() {

        }
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Toggles the local video track first, even with no view attached, but tells the view and the
     * server only when a view is attached.
     */
    public void setVideoEnable(boolean enabled) {
        Peer peer = peerConnections.get(mId);
        // Requires the local Peer to exist, so this is only valid after onExistingParticipants has
        // run.
        peer.peerConnectionHelper.setVideoEnabled(enabled);
        if (!isViewAttached()) {
            return;
        }
        // The local tile is updated directly because the server's VIDEO_ON and VIDEO_OFF messages
        // report other users' changes.
        if (enabled) {
            getView().videoOn(mId);
            videoOn();
        } else {
            getView().videoOff(mId);
            videoOff();
        }
    }

    /**
     * Same order as setVideoEnable: local audio track first, then the local tile and the server
     * message while a view is attached.
     */
    public void setAudioEnable(boolean enabled) {
        Peer peer = peerConnections.get(mId);
        peer.peerConnectionHelper.setAudioEnabled(enabled);
        if (!isViewAttached()) {
            return;
        }
        if (enabled) {
            getView().audioOn(mId);
            audioOn();
        } else {
            getView().audioOff(mId);
            audioOff();
        }
    }

    /**
     * True only while a socket service exists and reports itself connected; disconnect nulls it.
     */
    public boolean socketIsConnected() {
        return socketService != null && socketService.isConnected();
    }

    /**
     * Overridden again by the next getInstance call, which reloads the host from ServerConfig.
     */
    public static void setStreamHost(String streamHost) {
        STREAM_HOST = streamHost;
    }

    /**
     * Returns whatever connectServer would use next.
     */
    public static String getStreamHost() {
        return STREAM_HOST;
    }
}
