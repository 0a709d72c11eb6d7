/*
 * Holds the process-wide call status in one static int, starting at 0, which equals
 * MeetingConst.NO_CALL.
 */
package com.garnedor.mp.sdk.meetingrtccore.util;

public class MeetingStatusUtil {

    public static void setCallStatus(int callStatus) {
        CALL_STATUS = callStatus;
    }

    public static int getCallStatus() {
        return CALL_STATUS;
    }

    private static int CALL_STATUS = 0;
}
