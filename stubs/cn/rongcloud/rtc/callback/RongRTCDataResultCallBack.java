// Stand-in for RongCloud RTC SDK's RongRTCDataResultCallBack: called members only.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCErrorCode;

/**
 * Result of an RTC operation that yields a value.
 */
public abstract class RongRTCDataResultCallBack<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailed(RTCErrorCode errorCode);
}
