// Stand-in for WebRTC's PeerConnection (org.webrtc, no media): called members only.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A peer connection without a media engine. Offers and answers are plain SDP text with one m-line
 * per kind (audio, video) and the direction the local tracks and the constraints ask for; setting
 * the local description gathers one host candidate per m-line; once both descriptions are set the
 * connection reports CONNECTED and the remote side's stream (tracks without samples). Callbacks
 * run on the calling thread.
 */
public class PeerConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    private static final String[] KINDS = {"audio", "video"};

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        for (AudioTrack track : stream.audioTracks) {
            senders.add(new RtpSender(track));
        }
        for (VideoTrack track : stream.videoTracks) {
            senders.add(new RtpSender(track));
        }
        return true;
    }

    public List<RtpSender> getSenders() {
        return senders;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = sessionHeader();
        for (String kind : KINDS) {
            boolean receive = constraints != null
                    && constraints.isTrue("OfferToReceive" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
            appendMedia(sdp, kind, direction(sends(kind), receive));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** Answers the remote offer m-line by m-line. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = sessionHeader();
        // With no remote description set, this builds an answer with no m-lines and still reports
        // success. WebRTC reports onCreateFailure instead.
        for (String[] media : media(remoteDescription)) {
            String remote = media[1];
            boolean send = sends(media[0]) && (remote.equals("sendrecv") || remote.equals("recvonly"));
            boolean receive = remote.equals("sendrecv") || remote.equals("sendonly");
            appendMedia(sdp, media[0], direction(send, receive));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        List<String[]> media = media(sdp);
        for (int i = 0; i < media.size(); i++) {
            // Each candidate is a fixed loopback host entry on port 50000 plus the m-line index,
            // so video after audio gets 50001. WebRTC gathers candidates from the device's network
            // after the call returns.
            observer.onIceCandidate(new IceCandidate(media.get(i)[0], i,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host"));
        }
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        // Any text is accepted here. WebRTC parses the SDP and reports onSetFailure when it
        // cannot.
        sdpObserver.onSetSuccess();
        MediaStream remote = new MediaStream("remote");
        for (String[] media : media(sdp)) {
            if (media[1].equals("sendrecv") || media[1].equals("sendonly")) {
                if (media[0].equals("audio")) {
                    remote.addTrack(new AudioTrack("remote-audio"));
                } else {
                    remote.addTrack(new VideoTrack("remote-video"));
                }
            }
        }
        if (!remote.audioTracks.isEmpty() || !remote.videoTracks.isEmpty()) {
            observer.onAddStream(remote);
        }
        checkConnected();
    }

    /** Remote candidates are taken once a remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return remoteDescription != null;
    }

    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        // This reports an empty array at once. WebRTC gathers real statistics and reports them
        // later.
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void close() {
        if (iceConnectionState != IceConnectionState.CLOSED) {
            iceConnectionState = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(iceConnectionState);
        }
    }

    /**
     * This only closes. WebRTC's dispose also disposes the local streams and senders and frees the
     * native connection.
     */
    public void dispose() {
        close();
    }

    private void checkConnected() {
        if (localDescription != null && remoteDescription != null
                && iceConnectionState == IceConnectionState.NEW) {
            // The state jumps from NEW straight to CONNECTED. WebRTC normally reports CHECKING
            // first.
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(iceConnectionState);
        }
    }

    private boolean sends(String kind) {
        for (MediaStream stream : localStreams) {
            if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static StringBuilder sessionHeader() {
        return new StringBuilder("v=0\r\no=- ").append(System.nanoTime())
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    }

    private static void appendMedia(StringBuilder sdp, String kind, String direction) {
        if (kind.equals("audio")) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=rtpmap:111 opus/48000/2\r\n");
        } else {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96 98 100\r\na=mid:video\r\na=rtpmap:96 VP8/90000\r\n")
                    .append("a=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
        }
        sdp.append("a=").append(direction).append("\r\n");
    }

    /** {kind, direction} of each m-line. */
    private static List<String[]> media(SessionDescription description) {
        List<String[]> media = new ArrayList<>();
        if (description == null) {
            return media;
        }
        for (String line : description.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                media.add(new String[]{line.substring(2, line.indexOf(' ')), "sendrecv"});
            } else if (!media.isEmpty() && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                    || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                media.get(media.size() - 1)[1] = line.substring(2);
            }
        }
        return media;
    }
}
