/*
 * Runs the WebRTC side of a call through one process-wide instance. createPeerConnectionFactory
 * must come first: a helper built without a factory reports an error and keeps a null connection,
 * which turns its later calls into no-ops. Each PeerConnectionHelper then creates its connection,
 * exchanges offer, answer and ICE candidates, and forwards engine callbacks to its own
 * PeerConnectionEvents. The camera and microphone flags live on the outer instance, so a mute
 * through one helper sets the starting state of tracks built later by any helper.
 */
package com.velvetra.demo.groupcall.client;

import android.content.Context;
import android.util.Log;

import com.velvetra.webrtcpeer.rtc_peer.PeerConnectionParameters;
import com.velvetra.webrtcpeer.rtc_peer.SignalingParameters;
import com.velvetra.webrtcpeer.rtc_peer.StreamMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One factory per call and one PeerConnectionHelper per peer. The WebRTC calls run on the
 * caller's thread and the engine's callbacks come back on it; only the stats arrive on a timer
 * thread.
 */
public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    /**
     * Fixed IDs for the local stream and its two tracks; every sending helper uses the same three.
     */
    private static final String LOCAL_STREAM_ID = "ARDAMS";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";

    /**
     * Created at class load; the factory stays until close(), the parameters and flags until the
     * next createPeerConnectionFactory.
     */
    private static final PeerConnectionClient instance = new PeerConnectionClient();

    /**
     * Null before the first createPeerConnectionFactory and after close(); helpers check it only
     * when building their connection.
     */
    private PeerConnectionFactory factory;
    /**
     * Replaced on every createPeerConnectionFactory even when the factory is reused; read at build
     * time and later by the SDP rewrite.
     */
    private PeerConnectionParameters peerConnectionParameters;
    /** The local camera and microphone state, shared by all peers of the call. */
    private boolean enableVideo = true;
    private boolean enableAudio = true;

    /**
     * Peer connection events.
     */
    public interface PeerConnectionEvents {
        /**
         * Receives the description as rewritten by setVideoCodec, and only after it has been set
         * as the local one.
         */
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        /**
         * Fired for the CONNECTED state and onIceDisconnected for DISCONNECTED; FAILED arrives as
         * onPeerConnectionError, other states are only logged.
         */
        void onIceConnected();

        void onIceDisconnected();

        /**
         * Sent at the end of every dispose(), after the connection, capturer and sources are
         * released, even if no connection was built.
         */
        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        /**
         * Raised when the factory is missing at build time or ICE fails; the helper is not
         * disposed on its own then.
         */
        void onPeerConnectionError(String description);
    }

    private PeerConnectionClient() {
    }

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    /**
     * Takes the call's settings and creates the factory, unless the call already has one.
     */
    public void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters,
                                            EglBase.Context renderEglContext) {
        // Reset on each call even when the factory already exists, so a new call starts with the
        // microphone on and the camera on only if video calling is enabled.
        this.peerConnectionParameters = parameters;
        enableVideo = parameters.videoCallEnabled;
        enableAudio = true;
        // Android globals are initialized only alongside a new factory: the first one, or the
        // first after close().
        if (factory == null) {
            PeerConnectionFactory.initializeAndroidGlobals(context, true);
            factory = new PeerConnectionFactory();
        }
    }

    /**
     * The helper holds no connection yet; nothing works until a createPeerConnection overload
     * runs.
     */
    public PeerConnectionHelper createPeer(String id, PeerConnectionEvents events, StreamMode streamMode) {
        return new PeerConnectionHelper(id, events, streamMode);
    }

    /** Ends the call's factory; the peers must have been disposed first. */
    public void close() {
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }

    /**
     * Reports the shared flag: the value from createPeerConnectionFactory or from the latest
     * setVideoEnabled on any helper.
     */
    public boolean getEnableVideo() {
        return enableVideo;
    }

    public boolean getEnableAudio() {
        return enableAudio;
    }

    /**
     * One peer connection. SEND_ONLY carries the local camera and microphone, RECV_ONLY one remote
     * member's stream, SEND_RECV both (one-to-one call).
     */
    public class PeerConnectionHelper {
        private final String id;
        private final PeerConnectionEvents events;
        private final StreamMode streamMode;
        private PeerConnection peerConnection;
        private MediaConstraints sdpConstraints;
        private VideoRenderer.Callbacks localRender;
        /**
         * Kept so that onAddStream can attach every remote renderer when a video stream arrives.
         */
        private List<VideoRenderer.Callbacks> remoteRenders;
        private VideoCapturer videoCapturer;
        /**
         * Sources and tracks are created only in sending modes; dispose() releases the capturer
         * and both sources.
         */
        private VideoSource videoSource;
        private VideoTrack localVideoTrack;
        private AudioSource audioSource;
        private AudioTrack localAudioTrack;
        private Timer statsTimer;

        private PeerConnectionHelper(String id, PeerConnectionEvents events, StreamMode streamMode) {
            this.id = id;
            this.events = events;
            this.streamMode = streamMode;
        }

        public void createPeerConnection(EglBase.Context renderEglContext, VideoRenderer.Callbacks localRender,
                                         VideoRenderer.Callbacks remoteRender, VideoCapturer videoCapturer,
                                         SignalingParameters signalingParameters) {
            // A null remoteRender yields an empty list, so an arriving video stream gets no
            // renderer.
            List<VideoRenderer.Callbacks> remoteRenders = new ArrayList<>();
            if (remoteRender != null) {
                remoteRenders.add(remoteRender);
            }
            createPeerConnection(renderEglContext, localRender, remoteRenders, videoCapturer, signalingParameters);
        }

        public void createPeerConnection(EglBase.Context renderEglContext, VideoRenderer.Callbacks localRender,
                                         List<VideoRenderer.Callbacks> remoteRenders, VideoCapturer videoCapturer,
                                         SignalingParameters signalingParameters) {
            // Stored first because createPeerConnectionInternal and onAddStream read them from the
            // fields; signalingParameters must be non-null.
            this.localRender = localRender;
            this.remoteRenders = remoteRenders;
            this.videoCapturer = videoCapturer;
            createPeerConnectionInternal(signalingParameters.iceServers);
        }

        private void createPeerConnectionInternal(List<PeerConnection.IceServer> iceServers) {
            // Without a factory peerConnection stays null, so later offers, answers and candidates
            // are dropped silently.
            if (factory == null) {
                events.onPeerConnectionError("PeerConnectionFactory is not created");
                return;
            }
            Log.d(TAG, "Create peer connection " + id + " " + streamMode);
            // Example: SEND_ONLY gives false for both offer flags; RECV_ONLY or SEND_RECV gives
            // true for both with video calling on, and audio true, video false with it off.
            boolean receive = streamMode != StreamMode.SEND_ONLY;
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(receive)));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                    String.valueOf(receive && peerConnectionParameters.videoCallEnabled)));
            peerConnection = factory.createPeerConnection(iceServers, new MediaConstraints(), pcObserver);

            // A receive-only connection opens no capturer or microphone.
            if (streamMode == StreamMode.RECV_ONLY) {
                return;
            }
            MediaStream mediaStream = factory.createLocalMediaStream(LOCAL_STREAM_ID);
            // Video needs both a capturer and video calling; otherwise the stream carries audio
            // only.
            if (videoCapturer != null && peerConnectionParameters.videoCallEnabled) {
                videoSource = factory.createVideoSource(videoCapturer);
                // Capture starts at the configured size and frame rate even when the shared flag
                // has the camera off; the track is then only disabled.
                videoCapturer.startCapture(peerConnectionParameters.videoWidth,
                        peerConnectionParameters.videoHeight, peerConnectionParameters.videoFps);
                localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                // Tracks start from the shared flags, so a helper built after a mute starts muted.
                localVideoTrack.setEnabled(enableVideo);
                if (localRender != null) {
                    localVideoTrack.addRenderer(new VideoRenderer(localRender));
                }
                mediaStream.addTrack(localVideoTrack);
            }
            audioSource = factory.createAudioSource(new MediaConstraints());
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(enableAudio);
            mediaStream.addTrack(localAudioTrack);
            peerConnection.addStream(mediaStream);
        }

        /**
         * On success localSdpObserver rewrites the description, sets it locally and reports it.
         */
        public void createOffer() {
            if (peerConnection != null) {
                peerConnection.createOffer(localSdpObserver, sdpConstraints);
            }
        }

        /**
         * Under WebRTC rules the remote offer must already be set through setRemoteDescription.
         */
        public void createAnswer() {
            if (peerConnection != null) {
                peerConnection.createAnswer(localSdpObserver, sdpConstraints);
            }
        }

        /**
         * Applied as received, without the codec rewrite done for local descriptions; success is
         * only logged and no answer is created here.
         */
        public void setRemoteDescription(SessionDescription sdp) {
            if (peerConnection != null) {
                peerConnection.setRemoteDescription(remoteSdpObserver, sdp);
            }
        }

        /**
         * Candidates that arrive before the connection exists are dropped, not queued.
         */
        public void addRemoteIceCandidate(IceCandidate candidate) {
            if (peerConnection != null) {
                peerConnection.addIceCandidate(candidate);
            }
        }

        public void removeRemoteIceCandidates(IceCandidate[] candidates) {
            if (peerConnection != null) {
                peerConnection.removeIceCandidates(candidates);
            }
        }

        /** Caps the video sender; null removes the cap. */
        public void setVideoMaxBitrate(Integer maxBitrateKbps) {
            if (peerConnection == null) {
                return;
            }
            // Only senders carrying a video track change; audio senders and senders without a
            // track are left as they are.
            for (RtpSender sender : peerConnection.getSenders()) {
                if (sender.track() != null && "video".equals(sender.track().kind())) {
                    RtpParameters parameters = sender.getParameters();
                    for (RtpParameters.Encoding encoding : parameters.encodings) {
                        // Example: 500 kbps becomes 500000 bps on every encoding; the product must
                        // fit an int, so the cap tops out near 2147483 kbps.
                        encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
                    }
                    sender.setParameters(parameters);
                }
            }
        }

        public void enableStatsEvents(boolean enable, int periodMs) {
            // Any running timer is cancelled first, so repeated calls never leave two timers
            // running.
            if (statsTimer != null) {
                statsTimer.cancel();
                statsTimer = null;
            }
            if (!enable) {
                return;
            }
            // A daemon timer: the first request fires at once and then every periodMs, which must
            // be positive because Timer rejects a period of zero or less; dispose() passes 0 only
            // with enable false.
            statsTimer = new Timer(true);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Shares the helper's lock with dispose(), so the connection cannot be
                    // disposed between the null check and getStats.
                    synchronized (PeerConnectionHelper.this) {
                        PeerConnection connection = peerConnection;
                        if (connection != null) {
                            // A null track asks for the stats of the whole connection.
                            connection.getStats(events::onPeerConnectionStatsReady, null);
                        }
                    }
                }
            }, 0, periodMs);
        }

        public void setVideoEnabled(boolean enable) {
            // Writes the shared flag as well as this helper's track: other helpers' existing
            // tracks keep their state, but tracks built later follow the new value.
            enableVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enable);
            }
        }

        public void setAudioEnabled(boolean enable) {
            enableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enable);
            }
        }

        public void dispose() {
            // Stats stop first so the timer issues no request against a connection being disposed.
            enableStatsEvents(false, 0);
            synchronized (this) {
                if (peerConnection != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                }
            }
            if (videoCapturer != null) {
                try {
                    // The capturer is stopped before it is disposed; an interrupt while stopping
                    // is flagged again on the thread and disposal still goes on.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            // Sources are released only after the connection that used them.
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            events.onPeerConnectionClosed();
        }

        /** Sets the created description, with the call's codec and bitrates, as the local one. */
        private final SdpObserver localSdpObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {
                // The rewritten text, not the engine's original, is both set locally and sent, so
                // what is applied and what is reported match.
                final SessionDescription sdp = new SessionDescription(origSdp.type,
                        setVideoCodec(origSdp.description, peerConnectionParameters));
                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription unused) {
                    }

                    @Override
                    public void onSetSuccess() {
                        // Only a successful local set hands the description to signaling.
                        events.onLocalDescription(sdp);
                    }
                }, sdp);
            }

            // This observer only receives creation results, so the set callback has nothing to do.
            @Override
            public void onSetSuccess() {
            }
        };

        private final SdpObserver remoteSdpObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
            }

            @Override
            public void onSetSuccess() {
                Log.d(TAG, "Remote description set for " + id);
            }
        };

        private final PeerConnection.Observer pcObserver = new PeerConnection.Observer() {
            // Each locally gathered candidate goes out through the events for signaling.
            @Override
            public void onIceCandidate(IceCandidate candidate) {
                events.onIceCandidate(candidate);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                Log.d(TAG, "IceConnectionState " + id + ": " + newState);
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    events.onPeerConnectionError("ICE connection failed.");
                }
            }

            @Override
            public void onAddStream(MediaStream stream) {
                // Streams without exactly one video track, such as audio-only ones, get no
                // renderer.
                if (stream.videoTracks.size() != 1) {
                    return;
                }
                VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
                remoteVideoTrack.setEnabled(true);
                // Each remote renderer gets its own VideoRenderer wrapper on the same track.
                for (VideoRenderer.Callbacks remoteRender : remoteRenders) {
                    remoteVideoTrack.addRenderer(new VideoRenderer(remoteRender));
                }
            }
        };
    }

    /**
     * Puts the call's video codec first in the video m-line and adds its bitrate limits (kbps) as
     * x-google fmtp parameters.
     */
    private static String setVideoCodec(String sdp, PeerConnectionParameters parameters) {
        // The codec name from the parameters is matched at clock rate 90000 and the first match
        // gives the payload type; with no match the SDP is returned unchanged, without bitrate
        // lines.
        Matcher rtpmap = Pattern.compile("a=rtpmap:(\\d+) " + parameters.videoCodec + "/90000").matcher(sdp);
        if (!rtpmap.find()) {
            return sdp;
        }
        String payload = rtpmap.group(1);
        StringBuilder result = new StringBuilder();
        // Lines are split on CRLF and each is written back with CRLF, so the result ends with
        // exactly one.
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=video ")) {
                String[] parts = line.split(" ");
                // Example: with payload 100, m=video 9 UDP/TLS/RTP/SAVPF 96 100 97 becomes m=video
                // 9 UDP/TLS/RTP/SAVPF 100 96 97; the first three fields stay, the payload goes
                // first and its old place is dropped.
                StringBuilder mLine = new StringBuilder(parts[0] + " " + parts[1] + " " + parts[2] + " " + payload);
                for (int i = 3; i < parts.length; i++) {
                    if (!parts[i].equals(payload)) {
                        mLine.append(' ').append(parts[i]);
                    }
                }
                line = mLine.toString();
            }
            result.append(line).append("\r\n");
            // Example: payload 100 with min 300, start 0 and max 1500 adds a=fmtp:100
            // x-google-min-bitrate=300;x-google-max-bitrate=1500 right after the a=rtpmap:100
            // line; if none of the three is positive, no line is added.
            if (line.startsWith("a=rtpmap:" + payload + " ")) {
                StringBuilder fmtp = new StringBuilder();
                appendBitrate(fmtp, "x-google-min-bitrate", parameters.videoMinBitrate);
                appendBitrate(fmtp, "x-google-start-bitrate", parameters.videoStartBitrate);
                appendBitrate(fmtp, "x-google-max-bitrate", parameters.videoMaxBitrate);
                if (fmtp.length() > 0) {
                    result.append("a=fmtp:").append(payload).append(' ').append(fmtp).append("\r\n");
                }
            }
        }
        return result.toString();
    }

    /**
     * The semicolon goes in only when a parameter is already present, so the list never starts
     * with a separator.
     */
    private static void appendBitrate(StringBuilder fmtp, String name, int kbps) {
        if (kbps > 0) {
            fmtp.append(fmtp.length() > 0 ? ";" : "").append(name).append('=').append(kbps);
        }
    }
}
