// Stand-in for RongCloud RTC SDK's RongRTCLocalSourceManager: called members only.
package cn.rongcloud.rtc.stream.local;

/** Restarts local capture after the screen comes back; with no devices in use, nothing to do. */
public class RongRTCLocalSourceManager {

    private static final RongRTCLocalSourceManager INSTANCE = new RongRTCLocalSourceManager();

    public static RongRTCLocalSourceManager getInstance() {
        return INSTANCE;
    }

    public void startCapture() {
    }
}
