/*
 * Fixed business-ID strings in the J_L_ series that label video call operations; the serials are
 * not declared in numeric order.
 */
package com.garnedor.mp.sdk.videocalllib.net;

public class VideoCallBIDConstant {//音视频BIDConstant
    public static final String NOTIFYVIDEO = "J_L_0011";
    public static final String STARTENDVIDEO = "J_L_0010";
    public static final String VIDEOCALL_LOGIN_ON_ANDROID = "J_L_0013";
    //获取音视频在线使用人员
    public static final String GETVIDEOMEMBER = "J_L_0012";
}
