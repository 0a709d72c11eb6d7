/*
 * Settings for a meeting RTC session, fixed once built. The nested Builder starts from a NORMAL
 * room and AUDIO_VIDEO live type, and build() copies its fields into the private constructor. Each
 * enum carries its own int from value(), which is separate from its ordinal.
 */
package com.garnedor.mp.sdk.meetingrtccore.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

public class MeetingRTCOptions extends IOptions {

    private RoomType roomType;
    private LiveType liveType;


    private MeetingRTCOptions(Builder builder) {
        this.roomType = builder.roomType;
        this.liveType = builder.liveType;
    }


    public RoomType getRoomType() {
        return roomType;
    }

    public LiveType getLiveType() {
        return liveType;
    }

    public static class Builder {

        /**
         * These defaults apply when a setter is never called. A setter given null stores null, and
         * build() copies it unchanged.
         */
        private RoomType roomType = RoomType.NORMAL;
        private LiveType liveType = LiveType.AUDIO_VIDEO;


        public Builder setRoomType(RoomType room) {
            this.roomType = room;
            return this;
        }

        public Builder setLiveType(LiveType type) {
            this.liveType = type;
            return this;
        }

        public MeetingRTCOptions build() {
            return new MeetingRTCOptions(this);
        }
    }


    public enum RoomType {

        NORMAL(0),
        /**
         * LIVE reports value() 2 while its ordinal is 1, so code that needs the number must call
         * value().
         */
        LIVE(2);

        RoomType(int room) {
            this.roomType = room;
        }

        public int value() {
            return roomType;
        }

        private int roomType;
    }

    public enum LiveType {

        AUDIO_VIDEO(0),
        AUDIO(1);

        LiveType(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }

        private int type;
    }
}
