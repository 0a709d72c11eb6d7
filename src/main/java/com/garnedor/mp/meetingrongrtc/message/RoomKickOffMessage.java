/*
 * Immutable message carrying only the removed member's id, set once and read through getUserId().
 */
package com.garnedor.mp.meetingrongrtc.message;

import io.rong.imlib.model.MessageContent;

/**
 * 主持人移出成员：发给全房间，被移出的人收到后自己离开。
 */
public class RoomKickOffMessage extends MessageContent {

    private final String userId;

    public RoomKickOffMessage(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
