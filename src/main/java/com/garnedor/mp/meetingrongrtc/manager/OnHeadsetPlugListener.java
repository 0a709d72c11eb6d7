package com.garnedor.mp.meetingrongrtc.manager;

/**
 * 耳机插拔
 */
public interface OnHeadsetPlugListener {

    /**
     * @param plugged     true when a headset was connected, false when it went away
     * @param headsetType 0 bluetooth headset, 1 wired headset
     */
    void onNotifyHeadsetState(boolean plugged, int headsetType);
}
