// Stand-in for WebRTC's StatsObserver (org.webrtc, no media): called members only.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
