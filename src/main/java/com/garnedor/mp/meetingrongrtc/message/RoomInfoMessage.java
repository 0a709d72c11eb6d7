/*
 * Immutable payload for one member's room details: user id, display name, join mode, a timestamp
 * and a host flag. Every field is final and set once by the constructor, and each is read back
 * through its getter.
 */
package com.garnedor.mp.meetingrongrtc.message;

import io.rong.imlib.model.MessageContent;

/**
 * 房间成员信息：某人入会、换了入会方式或成为主持人时发给全房间。
 * Sent with the member's room attribute; joinMode 0 is audio and video, 1 audio only.
 */
public class RoomInfoMessage extends MessageContent {

    private final String userId;
    private final String userName;
    private final int joinMode;
    private final long timeStamp;
    private final boolean master;

    public RoomInfoMessage(String userId, String userName, int joinMode, long timeStamp, boolean isMaster) {
        this.userId = userId;
        this.userName = userName;
        this.joinMode = joinMode;
        this.timeStamp = timeStamp;
        // The constructor's isMaster argument is stored as master and read back through
        // isMaster().
        this.master = isMaster;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getJoinMode() {
        return joinMode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isMaster() {
        return master;
    }
}
