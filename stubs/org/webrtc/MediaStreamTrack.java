// Stand-in for WebRTC's MediaStreamTrack (org.webrtc, no media): called members only.
package org.webrtc;

/** An audio or video track; it carries no samples, only its enabled flag. */
public class MediaStreamTrack {
    private final String id;
    private final String kind;
    private boolean enabled = true;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    /** "audio" or "video". */
    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
