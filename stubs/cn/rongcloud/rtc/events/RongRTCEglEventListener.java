// Stand-in for RongCloud RTC SDK's RongRTCEglEventListener: called members only.
package cn.rongcloud.rtc.events;

public interface RongRTCEglEventListener {

    void onCreateEglFailed(String userId, String tag, Exception e);
}
