/*
 * Gives each device kind an int code through getValue. CameraAndMicrophone and ScreenShare both
 * use 3, so a code does not identify a single constant.
 */
package com.garnedor.mp.meetingrongrtc.bean;

public enum RongRTCDeviceType {
    Camera(1),

    //音频
    Microphone(2),

    //音频和视频
    CameraAndMicrophone(3),

    //辅流
    ScreenShare(3),

    None(-1);


    int value;

    RongRTCDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
