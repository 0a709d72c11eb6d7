// Stand-in for WebRTC's AudioTrack (org.webrtc, no media): called members only.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, "audio");
    }
}
