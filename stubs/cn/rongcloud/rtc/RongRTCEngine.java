// Stand-in for RongCloud RTC SDK's RongRTCEngine: called members only.
package cn.rongcloud.rtc;

import android.text.TextUtils;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;

/**
 * Room entry without an RTC server: joining a room with an id succeeds at once (no remote users,
 * no media), quitting always succeeds. Results reach the callbacks on the main thread.
 */
public class RongRTCEngine {

    private static final RongRTCEngine INSTANCE = new RongRTCEngine();

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    public void joinRoom(String roomId, RongRTCRoomConfig config, JoinRoomUICallBack callBack) {
        if (TextUtils.isEmpty(roomId)) {
            callBack.onFailed(RTCErrorCode.PARAMETER_ERROR);
        } else {
            callBack.onSuccess(new RongRTCRoom(roomId));
        }
    }

    public void quitRoom(String roomId, RongRTCResultUICallBack callBack) {
        callBack.onSuccess();
    }
}
