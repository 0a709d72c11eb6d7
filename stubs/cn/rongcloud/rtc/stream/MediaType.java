// Stand-in for RongCloud RTC SDK's MediaType: called members only.
package cn.rongcloud.rtc.stream;

public enum MediaType {
    AUDIO, VIDEO
}
