/*
 * Formats an elapsed count of seconds as a clock string for the meeting timer.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import java.util.Locale;

/**
 * 会议计时显示
 */
public class Utils {

    /**
     * 65 gives "01:05", 3725 gives "01:02:05": hours appear only from one hour on.
     */
    public static String parseTimeSeconds(int seconds) {
        // Hours are not capped: 90061 seconds gives "25:01:01".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
