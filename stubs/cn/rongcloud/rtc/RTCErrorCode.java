// Stand-in for RongCloud RTC SDK's RTCErrorCode: called members only.
package cn.rongcloud.rtc;

/**
 * Why an RTC operation failed. The stand-in's only failure is a missing room id.
 */
public enum RTCErrorCode {
    PARAMETER_ERROR(-1, "room id is empty");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}
