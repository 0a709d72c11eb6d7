/*
 * Callback contract that a signaling channel calls to report one peer's progress, from setup
 * through remote session data and candidates to closing or failure.
 */
package com.velvetra.webrtcpeer.rtc_peer;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * What the signaling channel reports for one peer.
 */
public interface SignalingEvents {
    void onSignalConnected(SignalingParameters params);

    void onRemoteDescription(SessionDescription sdp);

    void onRemoteIceCandidate(IceCandidate candidate);

    void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

    void onChannelClose();

    void onChannelError(String description);
}
