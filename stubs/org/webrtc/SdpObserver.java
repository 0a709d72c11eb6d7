// Stand-in for WebRTC's SdpObserver (org.webrtc, no media): called members only.
package org.webrtc;

/** The stand-in's descriptions never fail, so only the success callbacks exist. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();
}
