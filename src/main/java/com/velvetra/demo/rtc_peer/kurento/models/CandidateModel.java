package com.velvetra.demo.rtc_peer.kurento.models;

import com.google.gson.annotations.SerializedName;

/**
 * An ICE candidate as the server sends it: {"candidate", "sdpMid", "sdpMLineIndex"}.
 */
public class CandidateModel {
    private String sdpMid;
    private int sdpMLineIndex;
    @SerializedName("candidate")
    private String sdp;

    public String getSdpMid() {
        return sdpMid;
    }

    public int getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public String getSdp() {
        return sdp;
    }
}
