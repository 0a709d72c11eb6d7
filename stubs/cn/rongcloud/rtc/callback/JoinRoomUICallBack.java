// Stand-in for RongCloud RTC SDK's JoinRoomUICallBack: called members only.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

/**
 * Result of joining a room. The engine calls onSuccess/onFailed; the onUi* methods run on the
 * main thread.
 */
public abstract class JoinRoomUICallBack {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess(RongRTCRoom room) {
        MAIN.post(() -> onUiSuccess(room));
    }

    public void onFailed(RTCErrorCode errorCode) {
        MAIN.post(() -> onUiFailed(errorCode));
    }
}
