// Stand-in for WebRTC's CameraVideoCapturer (org.webrtc, no media): called members only.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events; callers pass null. */
    interface CameraEventsHandler {
    }
}
