/*
 * Holds the string keys used as broadcast actions and intent-extra names for video calls, plus int
 * codes for call state and group-call situations.
 */
package com.garnedor.mp.sdk.videocalllib.constant;

public class VideoCallConst {
    //音视频广播类型
    public static final String VIDEO_NOTIFY = "VIDEO_NOTIFY_BROADCAST";//广播音视频通知类型
    public static final String VIDEO_START_END = "VIDEO_START_END_BROADCAST";//广播音视频状态类型
    public static final String VIDEO_MSG = "VIDEO_MESSAGE_BROADCAST";//音视频消息动作类型
    public static final String VIDEO_NOTICE = "VIDEO_NOTICE_BROADCAST";//广播音视频邀请通知
    //音视频数据
    public static final String VIDEO_NOTICE_BEAN = "VIDEO_NOTICE_BEAN";
    public static final String VIDEO_MSG_BEAN = "VIDEO_MESSAGE_BEAN";
    //视频群聊参数
    public static final String VIDEO_GROUP_PARAMS = "VIDEO_GROUP_PARAMS";
    //音视频通话状态
    public static final int INITIATE = 0;
    public static final int PROCESS = 1;
    //群聊中-加入群聊中、群聊中接来电
    public static final int GROUP_CALL_JOIN_IN=0;
    public static final int GROUP_CALL_INCOMING=1;
}
