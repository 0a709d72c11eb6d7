// Stand-in for WebRTC's VideoCapturer (org.webrtc, no media): called members only.
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
