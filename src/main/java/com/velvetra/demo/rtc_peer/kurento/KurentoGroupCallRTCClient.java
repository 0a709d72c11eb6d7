package com.velvetra.demo.rtc_peer.kurento;

import android.util.Log;

import com.velvetra.webrtcpeer.rtc_comm.ws.SocketService;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Signaling of one peer of a group call (Kurento group-call messages). The peer's name is the
 * member whose stream it sends or receives.
 */
public class KurentoGroupCallRTCClient {
    private static final String TAG = "KurentoGroupCallRTC";

    private final SocketService socketService;
    private final String peerName;

    public KurentoGroupCallRTCClient(SocketService socketService, String peerName) {
        this.socketService = socketService;
        this.peerName = peerName;
    }

    /** Asks the server for the peer's stream: {"id":"receiveVideoFrom","sender","sdpOffer"}. */
    public void sendOfferSdp(SessionDescription sdp) {
        JSONObject obj = new JSONObject();
        put(obj, "id", "receiveVideoFrom");
        put(obj, "sender", peerName);
        put(obj, "sdpOffer", sdp.description);
        send(obj);
    }

    /** The server always takes the offer, so an answer goes with the same request. */
    public void sendAnswerSdp(SessionDescription sdp) {
        JSONObject obj = new JSONObject();
        put(obj, "id", "receiveVideoFrom");
        put(obj, "sender", peerName);
        put(obj, "sdpOffer", sdp.description);
        send(obj);
    }

    public void sendLocalIceCandidate(IceCandidate candidate) {
        JSONObject candidateObj = new JSONObject();
        put(candidateObj, "candidate", candidate.sdp);
        put(candidateObj, "sdpMid", candidate.sdpMid);
        put(candidateObj, "sdpMLineIndex", candidate.sdpMLineIndex);
        JSONObject obj = new JSONObject();
        put(obj, "id", "onIceCandidate");
        put(obj, "name", peerName);
        put(obj, "candidate", candidateObj);
        send(obj);
    }

    /** The group-call server has no message for removed candidates; nothing is sent. */
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        Log.d(TAG, "candidate removals not sent: " + candidates.length);
    }

    private void send(JSONObject obj) {
        if (socketService != null && socketService.isConnected()) {
            socketService.sendMessage(obj.toString());
        }
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "json", e);
        }
    }
}
