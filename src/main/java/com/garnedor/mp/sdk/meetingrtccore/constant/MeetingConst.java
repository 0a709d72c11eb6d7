/*
 * Constants for the meeting module: two router paths, the extra keys that invitation screens read
 * their arguments from, and the call status codes kept by MeetingStatusUtil.
 */
package com.garnedor.mp.sdk.meetingrtccore.constant;

public class MeetingConst {

    public static final String AROUTER_MEETING_JXD_RTC_CLIENT = "/meeting/jxdrtcclient";
    public static final String AROUTER_MEETING_RONG_RTC_CLIENT = "/meeting/rongrtcclient";

    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_INVITER_ID = "meeting_inviter_id";
    public static final String MEETING_INVITER_NAME = "meeting_inviter_name";
    public static final String MEETING_CHAT_MODE = "meeting_chat_mode";
    public static final String MEETING_NAME = "meeting_name";

    /**
     * The status codes are compared with ==, so each must stay distinct. Code 0 matches
     * MeetingStatusUtil's starting value.
     */
    public static final int NO_CALL = 0;
    public static final int PROCESSING_CALL = 1;
    public static final int IN_CALL = 2;
}
