// Stand-in for WebRTC's VideoSource (org.webrtc, no media): called members only.
package org.webrtc;

/** Frames of a capturer; the stand-in's capturers have none. */
public class VideoSource {
    VideoSource() {
    }

    public void dispose() {
    }
}
