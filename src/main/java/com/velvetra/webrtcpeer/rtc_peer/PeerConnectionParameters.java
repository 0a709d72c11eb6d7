/*
 * Immutable bundle of the video settings for a call, handed as one value from
 * DefaultConfig.createPeerConnectionParams() to the code that builds the peer connection. Every
 * field is final and set once in the constructor.
 */
package com.velvetra.webrtcpeer.rtc_peer;

/**
 * Media settings of a call, made by DefaultConfig. Bitrates are in kbps; 0 leaves them to the engine.
 */
public class PeerConnectionParameters {
    public final boolean videoCallEnabled;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int videoMinBitrate;
    public final int videoStartBitrate;
    public final int videoMaxBitrate;
    public final String videoCodec;

    /**
     * Arguments come in field order. The three bitrates go min, start, max, so swapping two of
     * them silently changes which limit applies.
     */
    public PeerConnectionParameters(boolean videoCallEnabled, int videoWidth, int videoHeight, int videoFps,
                                    int videoMinBitrate, int videoStartBitrate, int videoMaxBitrate,
                                    String videoCodec) {
        this.videoCallEnabled = videoCallEnabled;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoMinBitrate = videoMinBitrate;
        this.videoStartBitrate = videoStartBitrate;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
    }
}
