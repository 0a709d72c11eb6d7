// Stand-in for WebRTC's RendererCommon (org.webrtc, no media): called members only.
package org.webrtc;

public class RendererCommon {

    /** Renderer callbacks; the stand-in draws no frames, so it never calls any. */
    public interface RendererEvents {
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
