// Stand-in for RongCloud RTC SDK's RongRTCEngine: called members only.
package cn.rongcloud.rtc;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;

import io.rong.imlib.RongIMClient;

/**
 * Room entry without an RTC server: joining a room with an id succeeds at once, with the user
 * connected to IM as the only member (no remote users, no media); the room becomes
 * CenterManager's current room. Quitting always succeeds. Results reach the callbacks on the
 * main thread.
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
            RongRTCRoom room = new RongRTCRoom(roomId, RongIMClient.getInstance().getCurrentUserId());
            CenterManager.getInstance().setRongRTCRoom(room);
            callBack.onSuccess(room);
        }
    }

    public void quitRoom(String roomId, RongRTCResultUICallBack callBack) {
        CenterManager.getInstance().leave(roomId);
        callBack.onSuccess();
    }

    /** A view for one stream; there are no frames to draw in it. */
    public RongRTCVideoView createVideoView(Context context) {
        return new RongRTCVideoView(context);
    }
}
