// Stand-in for WebRTC's AudioSource (org.webrtc, no media): called members only.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
