// Stand-in for RongCloud RTC SDK's RongRTCCapture: called members only.
package cn.rongcloud.rtc.stream.local;

/**
 * The local capture and playback controls. There is no media in this build, so muting remote
 * audio has nothing to act on.
 */
public class RongRTCCapture {

    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void muteAllRemoteAudio(boolean mute) {
    }
}
