/*
 * Immutable record of what signaling hands a peer once it connects, as passed to
 * SignalingEvents.onSignalConnected(). Every field is final and set once in the constructor.
 */
package com.velvetra.webrtcpeer.rtc_peer;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * The ICE servers and role of a peer once signaling is up. The initiator sends the offer.
 */
public class SignalingParameters {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final String clientId;
    public final String wssUrl;
    public final String wssPostUrl;
    /**
     * The offer and candidates already received, if any. Both lists are stored as given, without
     * copying, so later changes by the caller show through.
     */
    public final SessionDescription offerSdp;
    public final List<IceCandidate> iceCandidates;

    public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                               String wssUrl, String wssPostUrl, SessionDescription offerSdp,
                               List<IceCandidate> iceCandidates) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.clientId = clientId;
        this.wssUrl = wssUrl;
        this.wssPostUrl = wssPostUrl;
        this.offerSdp = offerSdp;
        this.iceCandidates = iceCandidates;
    }
}
