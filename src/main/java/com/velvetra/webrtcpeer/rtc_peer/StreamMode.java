package com.velvetra.webrtcpeer.rtc_peer;

/**
 * What a peer connection carries: only the local stream, only the remote one, or both (one-to-one).
 */
public enum StreamMode {
    SEND_ONLY, RECV_ONLY, SEND_RECV
}
