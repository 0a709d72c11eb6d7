// Stand-in for RongCloud RTC SDK's RongRTCAudioMixer: called members only.
package cn.rongcloud.rtc;

/**
 * Mixes a local audio file into the sent audio. Nothing is ever mixed in this build, so there is
 * nothing to stop.
 */
public class RongRTCAudioMixer {

    private static final RongRTCAudioMixer INSTANCE = new RongRTCAudioMixer();

    public static RongRTCAudioMixer getInstance() {
        return INSTANCE;
    }

    public void stop() {
    }
}
