// Stand-in for WebRTC's VideoTrack (org.webrtc, no media): called members only.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A video track; its renderers are kept but get no frames. */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
        renderer.dispose();
    }
}
