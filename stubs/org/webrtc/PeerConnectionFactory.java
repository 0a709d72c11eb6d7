// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, no media): called members only.
package org.webrtc;

import android.content.Context;

import java.util.List;

/**
 * Makes peer connections, local streams, sources and tracks. Without a media engine they carry no
 * audio or video; only the session descriptions and ICE candidates are real text.
 */
public class PeerConnectionFactory {

    public static boolean initializeAndroidGlobals(Context context, boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnectionFactory() {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public void dispose() {
    }
}
