package com.garnedor.mp.sdk.meetingrtccore.constant;

/**
 * 会议BID常量
 */
public class MeetingRCTBIDConstant {



    /**
     * 版本号
     */
    public static final String VERSION_MEETING = "v1";

}
