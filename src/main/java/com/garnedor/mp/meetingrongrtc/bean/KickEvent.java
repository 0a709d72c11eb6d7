package com.garnedor.mp.meetingrongrtc.bean;

/**
 * Posted on EventBus when the host removed this user from the room with that id.
 */
public class KickEvent {

    private final String roomId;

    public KickEvent(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
