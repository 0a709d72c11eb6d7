package com.velvetra.webrtcpeer.rtc_peer.config;

import com.velvetra.webrtcpeer.rtc_peer.PeerConnectionParameters;

/**
 * Call settings with their defaults: video on, 640x480 at 15 fps, VP8, Camera2 with texture
 * capture. Callers change the public fields before createPeerConnectionParams().
 */
public class DefaultConfig {
    public boolean videoCallEnabled = true;
    public int videoWidth = 640;
    public int videoHeight = 480;
    public int videoFps = 15;
    /** kbps; 0 leaves the bitrate to the engine. */
    public int minVideoBitRate = 0;
    public int startVideoBitRate = 0;
    public int maxVideoBitRate = 0;
    private String videoCodec = "VP8";
    private boolean useCamera2 = true;
    private boolean captureToTexture = true;

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public PeerConnectionParameters createPeerConnectionParams() {
        return new PeerConnectionParameters(videoCallEnabled, videoWidth, videoHeight, videoFps,
                minVideoBitRate, startVideoBitRate, maxVideoBitRate, videoCodec);
    }

    public boolean isUseCamera2() {
        return useCamera2;
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }
}
