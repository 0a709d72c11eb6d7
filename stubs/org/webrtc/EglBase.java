// Stand-in for WebRTC's EglBase (org.webrtc, no media): called members only.
package org.webrtc;

/**
 * The EGL context the renderers share. The stand-in renders nothing, so the context is only a token.
 */
public class EglBase {

    /** The shareable part of an EglBase. */
    public interface Context {
    }

    private final Context context = new Context() {
    };
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
