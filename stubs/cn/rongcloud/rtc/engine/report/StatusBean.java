// Stand-in for RongCloud RTC SDK's StatusBean: called members only.
package cn.rongcloud.rtc.engine.report;

/** Figures of one stream in a status report. */
public class StatusBean {
    public String uid;
    public String id;
    public float packetLostRate;
}
