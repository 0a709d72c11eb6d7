// Stand-in for RongCloud RTC SDK's RongRTCRoom: called members only.
package cn.rongcloud.rtc.room;

/**
 * A joined room. Callers only receive it; the stand-in's rooms have no remote users.
 */
public class RongRTCRoom {

    private final String roomId;

    public RongRTCRoom(String roomId) {
        this.roomId = roomId;
    }
}
