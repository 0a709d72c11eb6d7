// Stand-in for WebRTC's MediaStream (org.webrtc, no media): called members only.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    /**
     * This always adds and returns true. WebRTC first adds the track to its native stream and
     * returns false, leaving the list unchanged, when that fails.
     */
    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public String label() {
        return label;
    }
}
