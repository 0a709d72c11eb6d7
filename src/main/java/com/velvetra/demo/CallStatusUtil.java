/*
 * Keeps one process-wide int call status in a static field that any caller can set or read; it
 * starts at 0, the same value as Constant.NO_CALL.
 */
package com.velvetra.demo;

public class CallStatusUtil {
    private static int CALL_STATUS;

    public static void setCallStatus(int callStatus) {
        CALL_STATUS = callStatus;
    }

    public static int getCallStatus() {
        return CALL_STATUS;
    }
}
