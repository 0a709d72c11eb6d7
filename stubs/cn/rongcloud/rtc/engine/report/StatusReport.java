// Stand-in for RongCloud RTC SDK's StatusReport: called members only.
package cn.rongcloud.rtc.engine.report;

import java.util.HashMap;
import java.util.Map;

/** A connection status report, per stream id. No reports are made in this build. */
public class StatusReport {
    public Map<String, StatusBean> statusAudioSends = new HashMap<>();
    public Map<String, StatusBean> statusVideoSends = new HashMap<>();
    public Map<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public Map<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public long bitRateSend;
    public long bitRateRcv;
}
