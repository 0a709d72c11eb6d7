// Stand-in for RongCloud RTC SDK's RongRTCStatusReportListener: called members only.
package cn.rongcloud.rtc.events;

import cn.rongcloud.rtc.engine.report.StatusReport;

import java.util.HashMap;

/** Audio levels and connection figures of a joined room. */
public interface RongRTCStatusReportListener {

    void onAudioReceivedLevel(HashMap<String, String> levels);

    void onAudioInputLevel(String level);

    void onConnectionStats(StatusReport statusReport);
}
