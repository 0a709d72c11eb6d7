// Stand-in for WebRTC's VideoRenderer, the pre-VideoSink API (org.webrtc, no media): called members only.
package org.webrtc;

/**
 * Connects a video track to a renderer. The stand-in's tracks carry no frames.
 */
public class VideoRenderer {

    /** One video frame; the stand-in never produces one. */
    public static class I420Frame {
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** Gives a frame back to the engine once a renderer is done with it. */
    public static void renderFrameDone(I420Frame frame) {
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void dispose() {
    }
}
