// Stand-in for RongCloud RTC SDK's RongRTCRoomConfig: called members only.
package cn.rongcloud.rtc.room;

/**
 * How a room is joined. The enum constants carry the names the app's meeting options map to
 * by name (valueOf).
 */
public class RongRTCRoomConfig {

    public enum RoomType {
        NORMAL,
        LIVE
    }

    public enum LiveType {
        AUDIO_VIDEO,
        AUDIO
    }

    private final RoomType roomType;
    private final LiveType liveType;

    private RongRTCRoomConfig(Builder builder) {
        this.roomType = builder.roomType;
        this.liveType = builder.liveType;
    }

    public static class Builder {
        private RoomType roomType = RoomType.NORMAL;
        private LiveType liveType = LiveType.AUDIO_VIDEO;

        public Builder setRoomType(RoomType roomType) {
            this.roomType = roomType;
            return this;
        }

        public Builder setLiveType(LiveType liveType) {
            this.liveType = liveType;
            return this;
        }

        public RongRTCRoomConfig build() {
            return new RongRTCRoomConfig(this);
        }
    }
}
