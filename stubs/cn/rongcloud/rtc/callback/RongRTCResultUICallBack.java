// Stand-in for RongCloud RTC SDK's RongRTCResultUICallBack: called members only.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;

/**
 * Result of an RTC operation without a value. The engine calls onSuccess/onFailed; the onUi*
 * methods run on the main thread.
 */
public abstract class RongRTCResultUICallBack {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess() {
        MAIN.post(this::onUiSuccess);
    }

    public void onFailed(RTCErrorCode errorCode) {
        MAIN.post(() -> onUiFailed(errorCode));
    }
}
