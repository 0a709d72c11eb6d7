/*
 * Signaling and peer state for one call at a time. connectServer opens the socket, and its
 * callbacks run on the main thread. The screen then calls initPeerConfig and startCall: this side
 * registers, the peer connection is built and an offer is made. onLocalDescription sends that
 * offer as call or as an accepting incomingCallResponse. The server's answer comes back in
 * callResponse or startCommunication and becomes the remote description, while ICE candidates flow
 * both ways. disconnect tears down the peer and the socket, or keeps the socket alive as refusing,
 * so that a ringing call is refused once the callee is registered.
 */
package com.velvetra.demo.one2one;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.velvetra.demo.Constant;
import com.velvetra.demo.ServerConfig;
import com.velvetra.demo.groupcall.client.PeerConnectionClient;
import com.velvetra.webrtcpeer.rtc_comm.ws.BaseSocketCallback;
import com.velvetra.webrtcpeer.rtc_comm.ws.DefaultSocketService;
import com.velvetra.webrtcpeer.rtc_comm.ws.SocketService;
import com.velvetra.webrtcpeer.rtc_peer.PeerConnectionParameters;
import com.velvetra.webrtcpeer.rtc_peer.SignalingParameters;
import com.velvetra.webrtcpeer.rtc_peer.StreamMode;
import com.velvetra.webrtcpeer.rtc_peer.config.DefaultConfig;

import io.reactivex.android.MainThreadDisposable;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * One-to-one call over the signaling socket at ServerConfig.getCallUrl() (Kurento one-to-one
 * messages: register, call / incomingCallResponse, callResponse / startCommunication, stop). Both
 * sides send an offer and get the server's answer. Socket and peer events are handled on the main
 * thread; each one also goes out as a local broadcast of its Constant action.
 */
public class One2OnePresenter extends MvpBasePresenter<One2OneView> {
    private static final String TAG = "One2OnePresenter";

    /**
     * Process-wide instance. It outlives screens, so socketService, peerConnectionHelper and the
     * ringing fields carry over until disconnect clears them.
     */
    private static One2OnePresenter presenter;
    private final Application application;
    /**
     * Null when there is no socket, or after disconnect let it go. Socket callbacks compare it
     * with the socket they were created for.
     */
    private SocketService socketService;
    private DefaultConfig defaultConfig;
    /**
     * Made by initPeerConfig; startCall reads videoCallEnabled from it, and onLocalDescription
     * reads videoMaxBitrate.
     */
    private PeerConnectionParameters peerConnectionParameters;
    /**
     * Non-null only between initPeerConfig and disconnect. incomingCall uses null to mean that no
     * call has been set up here yet.
     */
    private PeerConnectionClient.PeerConnectionHelper peerConnectionHelper;
    /**
     * callerId and calleeId are always stored in caller-then-callee order; isCaller picks which of
     * them myId and peerId return.
     */
    private String callerId;
    private String calleeId;
    private boolean isCaller;
    /** The caller and callee of an incoming call that rings and is not yet taken, else null. */
    private String ringingFrom;
    /**
     * Read only while ringingFrom is non-null.
     */
    private String ringingTo;
    /**
     * The socket of a refused ring, let go by the screen, and the refusal it sends once the server
     * has registered the callee; it closes after that. A socket closed while the server still
     * answers can drop what was sent just before, so the refusal waits for the registration.
     */
    private SocketService refusing;
    /**
     * Built in disconnect and sent once by handleMessage when the refusing socket sees
     * registerResponse.
     */
    private JSONObject refusal;

    private One2OnePresenter(Application application) {
        this.application = application;
    }

    /** The first Application passed is kept. */
    public static One2OnePresenter getInstance(Application application) {
        if (presenter == null) {
            presenter = new One2OnePresenter(application);
        }
        return presenter;
    }

    public void connectServer() {
        // An open socket is reused; after disconnect has nulled it, a new one is made.
        if (socketService == null) {
            socketService = new DefaultSocketService(application);
        }
        // A socket that was let go (or replaced by the next call's) can still report its close.
        final SocketService current = socketService;
        socketService.connect(ServerConfig.getCallUrl(), new BaseSocketCallback() {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // Unlike close and error, an open is not checked against the current socket.
                onMainThread(() -> {
                    notifyAction(Constant.BROADCAST_SOCKET_CONNECTED);
                    if (isViewAttached()) {
                        getView().socketConnect(true);
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                // The socket travels with the message, so handleMessage can tell the refusing
                // socket from the call's own socket.
                onMainThread(() -> handleMessage(current, message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                onMainThread(() -> {
                    // Skips closes of sockets that were let go. For example, after disconnect
                    // hands the socket to refusing, socketService is null, so that socket's later
                    // close cannot end another call's screen.
                    if (socketService != current) {
                        return;
                    }
                    // WebSocket close code 1000 is a normal closure; only other codes broadcast
                    // SOCKET_CLOSED.
                    if (code != 1000) {
                        notifyAction(Constant.BROADCAST_SOCKET_CLOSED);
                    }
                    if (isViewAttached()) {
                        getView().socketConnect(false);
                    }
                    // The socket is already closed here, so socketIsConnected is false and no
                    // refusal is attempted.
                    disconnect(true);
                });
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                onMainThread(() -> {
                    if (socketService != current) {
                        return;
                    }
                    notifyAction(Constant.BROADCAST_SOCKET_ERROR);
                    if (isViewAttached()) {
                        getView().socketConnect(false);
                    }
                    disconnect(true);
                });
            }
        });
    }

    /**
     * Sets up the peer of a call between callerId (loginId) and calleeId (remotePeerId); isCaller
     * says which of them this side is.
     */
    public void initPeerConfig(String loginId, String remotePeerId, boolean isCaller, boolean videoCallEnabled) {
        // Clearing the ring means a later disconnect will not refuse a call that was just
        // accepted.
        ringingFrom = null;
        this.callerId = loginId;
        this.calleeId = remotePeerId;
        this.isCaller = isCaller;
        defaultConfig = new DefaultConfig();
        defaultConfig.videoCallEnabled = videoCallEnabled;
        peerConnectionParameters = defaultConfig.createPeerConnectionParams();
        PeerConnectionClient client = PeerConnectionClient.getInstance();
        // getView() is used without a check, so this must run while the screen is attached.
        client.createPeerConnectionFactory(application.getApplicationContext(), peerConnectionParameters,
                getView().getEglBaseContext());
        // The peer is named by the other side's id, and it both sends and receives media.
        peerConnectionHelper = client.createPeer(peerId(), peerEvents, StreamMode.SEND_RECV);
    }

    /**
     * Registers this side and makes the offer: the caller then calls, the callee accepts.
     */
    public void startCall() {
        if (peerConnectionHelper == null || !isViewAttached()) {
            return;
        }
        // Only registerResponse tells whether the register succeeded; handleMessage ends the call
        // on any response other than accepted.
        send(message("register", "name", myId()));
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // TURN is used only when both a STUN and a TURN server are configured; if either is empty,
        // only the public Google STUN server is used.
        if (ServerConfig.isEmpty(ServerConfig.STUN_SERVER) || ServerConfig.isEmpty(ServerConfig.TURN_SERVER)) {
            iceServers.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));
        } else {
            iceServers.add(new PeerConnection.IceServer(ServerConfig.STUN_SERVER));
            iceServers.add(new PeerConnection.IceServer(ServerConfig.TURN_SERVER, ServerConfig.TURN_USERNAME,
                    ServerConfig.TURN_PASSWORD));
        }
        One2OneView view = getView();
        peerConnectionHelper.createPeerConnection(view.getEglBaseContext(), view.getLocalProxyRenderer(),
                view.getRemoteProxyRenderer(),
                peerConnectionParameters.videoCallEnabled ? view.createVideoCapturer() : null,
                new SignalingParameters(iceServers, true, null, null, null, null, null));
        // The offer comes back through onLocalDescription, which sends it.
        peerConnectionHelper.createOffer();
    }

    /** An incoming call from callerId to calleeId rings; leaving it untaken refuses it. */
    public void ringing(String callerId, String calleeId) {
        ringingFrom = callerId;
        ringingTo = calleeId;
    }

    /** The caller gives up before the callee answers. */
    public void cancelCall(String peerId) {
        // Nothing is torn down here; the screen calls stopCalling right after.
        send(message("cancelCall", "to", peerId));
        notifyAction(Constant.BROADCAST_SOCKET_CANCEL_CALL);
    }

    /** Hangs up a running call; the broadcast carries the call's duration in ms. */
    public void stopCall(String peerId) {
        send(message("stop", "to", peerId));
        Intent intent = new Intent(Constant.BROADCAST_SOCKET_STOP_CALL);
        // Without a screen, the broadcast carries no duration extra.
        if (isViewAttached()) {
            intent.putExtra(Constant.CALLING_DURATION, getView().getCallingDuration());
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Ends the peer and the socket and lets the screen close; isCallback is passed on to it. A
     * ringing call left this way (isCallback) is refused: its socket registers the callee and is
     * kept for the refusal (see handleMessage).
     */
    public void disconnect(boolean isCallback) {
        // Example: a refused ring on a connected socket registers ringingTo and builds the reject.
        // The socket is moved to refusing, and socketService is nulled, so the close below skips
        // it.
        if (isCallback && ringingFrom != null && socketIsConnected()) {
            send(message("register", "name", ringingTo));
            refusal = message("incomingCallResponse", "from", ringingFrom);
            put(refusal, "callResponse", "reject");
            refusing = socketService;
            socketService = null;
        }
        // The ring is cleared on every path, so it cannot be refused twice.
        ringingFrom = null;
        if (peerConnectionHelper != null) {
            peerConnectionHelper.dispose();
            peerConnectionHelper = null;
            // The shared factory is closed only after this call's peer has been disposed.
            PeerConnectionClient.getInstance().close();
        }
        if (socketService != null) {
            SocketService closing = socketService;
            // Nulled before close, so this socket's own onClose or onError sees a different
            // socketService and does not run disconnect again.
            socketService = null;
            closing.close();
        }
        if (isViewAttached()) {
            getView().disconnect(isCallback);
        }
    }

    public void setAudioStream(boolean enabled) {
        // The local track changes only while a peer exists. The message carries only its id, and
        // send drops it when no socket is connected.
        if (peerConnectionHelper != null) {
            peerConnectionHelper.setAudioEnabled(enabled);
        }
        send(message(enabled ? "audioOn" : "audioOff", null, null));
    }

    public void setVideoStream(boolean enabled) {
        if (peerConnectionHelper != null) {
            peerConnectionHelper.setVideoEnabled(enabled);
        }
        send(message(enabled ? "videoOn" : "videoOff", null, null));
    }

    public boolean socketIsConnected() {
        return socketService != null && socketService.isConnected();
    }

    /**
     * Null until the first initPeerConfig.
     */
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    private void handleMessage(SocketService from, String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            Log.e(TAG, "not json: " + text);
            // Text that is not JSON is logged and dropped.
            return;
        }
        // A refusing socket handles only registerResponse, whatever its response value. It then
        // sends the reject and closes, and refusing is cleared first. Every other message from it
        // is dropped.
        if (from == refusing) {
            if ("registerResponse".equals(message.optString("id"))) {
                refusing = null;
                from.sendMessage(refusal.toString());
                from.close();
            }
            return;
        }
        // optString gives "" for a missing id, which falls to the default case and is logged.
        switch (message.optString("id")) {
            case "registerResponse":
                if (!"accepted".equals(message.optString("response"))) {
                    notifyAction(Constant.BROADCAST_SOCKET_ERROR);
                    stopCalling();
                }
                break;
            case "callResponse":
                onCallResponse(message);
                break;
            case "incomingCall":
                notifyAction(Constant.BROADCAST_SOCKET_INCOMING_CALL);
                // During a call, an incoming call is only broadcast; the screen reacts only while
                // no peer has been set up.
                if (isViewAttached() && peerConnectionHelper == null) {
                    getView().incomingCalling(message.optString("from"));
                }
                break;
            case "startCommunication":
                // The callee's answer arrives here; the caller's arrives in callResponse.
                setRemoteAnswer(message.optString("sdpAnswer"));
                notifyAction(Constant.BROADCAST_SOCKET_START_COMMUNICATION);
                if (isViewAttached()) {
                    getView().startCallIng();
                }
                break;
            case "iceCandidate": {
                JSONObject candidate = message.optJSONObject("candidate");
                if (candidate != null && peerConnectionHelper != null) {
                    // A missing sdpMLineIndex becomes 0 through optInt.
                    peerConnectionHelper.addRemoteIceCandidate(new IceCandidate(candidate.optString("sdpMid"),
                            candidate.optInt("sdpMLineIndex"), candidate.optString("candidate")));
                }
                break;
            }
            case "incomingCallCancelled":
                // Cleared before stopCalling, so the teardown does not send a reject for a call
                // that was already cancelled.
                ringingFrom = null;
                notifyAction(Constant.BROADCAST_SOCKET_INCOMING_CALL_CANCELLED);
                stopCalling();
                break;
            case "stopCommunication":
                notifyAction(Constant.BROADCAST_SOCKET_STOP_COMMUNICATION);
                stopCalling();
                break;
            case "videoOn":
                notifyAction(Constant.BROADCAST_SOCKET_VIDEO_ON);
                break;
            case "videoOff":
                notifyAction(Constant.BROADCAST_SOCKET_VIDEO_OFF);
                break;
            case "audioOn":
                notifyAction(Constant.BROADCAST_SOCKET_AUDIO_ON);
                break;
            case "audioOff":
                notifyAction(Constant.BROADCAST_SOCKET_AUDIO_OFF);
                break;
            case "checkFailed":
                // An auth failure only broadcasts; the call is not ended here.
                notifyAction(Constant.SERVER_AUTH_FAILED);
                break;
            default:
                Log.d(TAG, "ignored: " + text);
        }
    }

    private void onCallResponse(JSONObject message) {
        // waiting only broadcasts and accepted applies the answer. busy ends the call, and any
        // other value, including a missing one, ends it as rejected.
        switch (message.optString("response")) {
            case "waiting":
                notifyAction(Constant.BROADCAST_SOCKET_CALL_RESPONSE_WAITING);
                break;
            case "accepted":
                setRemoteAnswer(message.optString("sdpAnswer"));
                notifyAction(Constant.BROADCAST_SOCKET_CALL_RESPONSE_SUCCESS);
                if (isViewAttached()) {
                    getView().startCallIng();
                }
                break;
            case "busy":
                notifyAction(Constant.BROADCAST_SOCKET_CALL_RESPONSE_BUSY);
                stopCalling();
                break;
            default:
                notifyAction(Constant.BROADCAST_SOCKET_CALL_RESPONSE_REJECTED);
                stopCalling();
        }
    }

    private void setRemoteAnswer(String sdp) {
        if (peerConnectionHelper != null) {
            peerConnectionHelper.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    private void stopCalling() {
        // Going through the screen closes it, because its stopCalling calls disconnect(true) back
        // here. Without a screen, disconnect runs directly.
        if (isViewAttached()) {
            getView().stopCalling();
        } else {
            disconnect(true);
        }
    }

    private String myId() {
        // Example: a callee screen passes loginId=peer and remotePeerId=userCode with isCaller
        // false, so myId is userCode and peerId is peer.
        return isCaller ? callerId : calleeId;
    }

    private String peerId() {
        return isCaller ? calleeId : callerId;
    }

    private void notifyAction(String action) {
        if (isViewAttached()) {
            getView().socketMsgListener(action);
        }
        // The broadcast's Intent action is the action string itself, with no extras.
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(action));
    }

    /**
     * With a null key, only id is set. A JSONException is logged, and the object built so far is
     * returned.
     */
    private JSONObject message(String id, String key, String value) {
        JSONObject message = new JSONObject();
        try {
            message.put("id", id);
            if (key != null) {
                message.put(key, value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "json", e);
        }
        return message;
    }

    private void send(JSONObject message) {
        // With no connected socket, the message is silently dropped.
        if (socketService != null && socketService.isConnected()) {
            socketService.sendMessage(message.toString());
        }
    }

    private static void onMainThread(Runnable runnable) {
        // RxAndroid's MainThreadDisposable runs onDispose at once when already on the main thread,
        // and otherwise posts it there. Disposing it straight away therefore just runs the
        // Runnable on the main thread.
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                runnable.run();
            }
        }.dispose();
    }

    private final PeerConnectionClient.PeerConnectionEvents peerEvents = new PeerConnectionClient.PeerConnectionEvents() {
        @Override
        public void onLocalDescription(SessionDescription sdp) {
            onMainThread(() -> {
                JSONObject message;
                // Both roles send their local description as sdpOffer: the caller in call with
                // from and to, the callee in an incomingCallResponse that accepts the call.
                if (isCaller) {
                    message = message("call", "from", callerId);
                    put(message, "to", calleeId);
                } else {
                    message = message("incomingCallResponse", "from", callerId);
                    put(message, "callResponse", "accept");
                }
                put(message, "sdpOffer", sdp.description);
                send(message);
                // The bitrate cap is applied after the offer is sent, and only when it is
                // positive.
                if (peerConnectionHelper != null && peerConnectionParameters.videoMaxBitrate > 0) {
                    peerConnectionHelper.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                }
            });
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            onMainThread(() -> {
                JSONObject json = new JSONObject();
                put(json, "candidate", candidate.sdp);
                put(json, "sdpMid", candidate.sdpMid);
                put(json, "sdpMLineIndex", candidate.sdpMLineIndex);
                // Outgoing candidates use the id onIceCandidate, with the same field names
                // handleMessage reads from incoming iceCandidate messages.
                JSONObject message = message("onIceCandidate", null, null);
                put(message, "candidate", json);
                send(message);
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onIceConnected() {
            Log.d(TAG, "ICE connected");
        }

        @Override
        public void onIceDisconnected() {
            Log.d(TAG, "ICE disconnected");
        }

        @Override
        public void onPeerConnectionClosed() {
        }

        @Override
        public void onPeerConnectionStatsReady(StatsReport[] reports) {
        }

        @Override
        public void onPeerConnectionError(String description) {
            Log.e(TAG, "onPeerConnectionError: " + description);
        }
    };

    private static void put(JSONObject message, String key, Object value) {
        try {
            message.put(key, value);
        } catch (JSONException e) {
            // On a JSONException the key is left out of the message, and the message is still
            // sent.
            Log.e(TAG, "json", e);
        }
    }
}
