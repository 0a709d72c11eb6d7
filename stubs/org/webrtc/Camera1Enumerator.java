// Stand-in for WebRTC's Camera1Enumerator (org.webrtc, no media): called members only.
package org.webrtc;

public class Camera1Enumerator extends StandInCameraEnumerator {

    /** Texture or byte-buffer capture makes no difference without frames. */
    public Camera1Enumerator(boolean captureToTexture) {
    }
}
