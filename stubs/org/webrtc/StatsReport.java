// Stand-in for WebRTC's StatsReport (org.webrtc, no media): called members only.
package org.webrtc;

/** One statistics report; with no media the stand-in has none to give. */
public class StatsReport {
}
