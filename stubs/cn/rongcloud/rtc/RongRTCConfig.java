// Stand-in for RongCloud RTC SDK's RongRTCConfig: called members only.
package cn.rongcloud.rtc;

/**
 * Engine settings: the codec and video profile names the meeting screens choose from.
 */
public class RongRTCConfig {

    /** The settings builder (callers only keep a reference). */
    public static class Builder {
    }

    public enum RongRTCVideoCodecs {
        VP8, H264
    }

    public enum RongRTCVideoProfile {
        RONGRTC_VIDEO_PROFILE_480P_15f_1(640, 480, 15);

        private final int width;
        private final int height;
        private final int fps;

        RongRTCVideoProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        /** The profile of that size and frame rate; 480P at 15 fps when none matches. */
        public static RongRTCVideoProfile parseVideoProfile(int width, int height, int fps) {
            for (RongRTCVideoProfile profile : values()) {
                if (profile.width == width && profile.height == height && profile.fps == fps) {
                    return profile;
                }
            }
            return RONGRTC_VIDEO_PROFILE_480P_15f_1;
        }
    }
}
