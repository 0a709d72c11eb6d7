// Stand-in for RongCloud RTC SDK's CenterManager: called members only.
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;

/**
 * Keeps the room joined last (set by RongRTCEngine); quitting that room clears it.
 */
public class CenterManager {

    private static final CenterManager INSTANCE = new CenterManager();

    private volatile RongRTCRoom room;

    public static CenterManager getInstance() {
        return INSTANCE;
    }

    public RongRTCRoom getRongRTCRoom() {
        return room;
    }

    /** Takes the local streams off the room; with no media there is nothing to stop. */
    public void unPublishMediaStream(RongRTCResultUICallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    void setRongRTCRoom(RongRTCRoom room) {
        this.room = room;
    }

    void leave(String roomId) {
        RongRTCRoom current = room;
        if (current != null && current.getRoomId().equals(roomId)) {
            room = null;
        }
    }
}
