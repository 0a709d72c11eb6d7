// Stand-in for RongCloud RTC SDK's ResourceState: called members only.
package cn.rongcloud.rtc.stream;

/** Whether a published stream is on (NORMAL) or switched off (DISABLED). */
public enum ResourceState {
    NORMAL, DISABLED
}
