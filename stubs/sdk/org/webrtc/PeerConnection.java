/*
 * Stand-in for the WebRTC Android SDK's peer connection (no media engine). It makes a receive-only
 * offer for the kinds asked for, takes the answer, and for each answered media section that sends
 * (a=sendonly or a=sendrecv) adds a remote track: video at the size the answer's a=framesize gives,
 * audio at its opus rate. HANDSHAKE_MS after the answer is applied (ICE and DTLS) it reports the
 * connection on the thread that created it and starts the tracks, which hand their media to their
 * sinks. Stats report what the tracks received.
 */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything runs synchronously except the delayed connection, and no ICE candidates are ever
 * gathered or reported.
 */
public class PeerConnection {
    public static final long HANDSHAKE_MS = 100;

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, CLOSED }

    public enum IceConnectionState { CONNECTED, DISCONNECTED, FAILED }

    public enum IceGatheringState { COMPLETE }

    public enum BundlePolicy { MAXBUNDLE }

    public enum KeyType { ECDSA }

    public enum IceTransportsType { ALL }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public KeyType keyType;
        public IceTransportsType iceTransportsType;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public final RTCConfiguration config;
    public final Observer observer;
    public final Handler handler;
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    public final List<MediaStreamTrack> remoteTracks = new ArrayList<>();
    public boolean disposed;

    public PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
        // Callbacks go to the creating thread's looper, or to the main looper if that thread has
        // none, whereas WebRTC calls observers on its own signaling thread.
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    static String token(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The offer lacks the a=fingerprint and candidate lines a WebRTC offer carries, and
        // onCreateSuccess runs before createOffer returns rather than later.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(UUID.randomUUID().getLeastSignificantBits())
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String ice = "a=ice-ufrag:" + token(4) + "\r\na=ice-pwd:" + token(24) + "\r\na=setup:actpass\r\n";
        int mid = 0;
        if (constraints.has("OfferToReceiveAudio")) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\n").append(ice)
                    .append("a=mid:").append(mid++).append("\r\na=recvonly\r\na=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n");
        }
        if (constraints.has("OfferToReceiveVideo")) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 100\r\nc=IN IP4 0.0.0.0\r\n").append(ice)
                    .append("a=mid:").append(mid).append("\r\na=recvonly\r\na=rtcp-mux\r\na=rtpmap:100 H264/90000\r\n")
                    .append("a=fmtp:100 profile-level-id=42e01f;packetization-mode=1\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
        sdpObserver.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (localDescription == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
            sdpObserver.onSetFailure("no local offer or not an SDP answer");
            return;
        }
        remoteDescription = sdp;
        // Splitting before each m= line leaves the session header at index 0, so tracks are
        // numbered from 1: an answer with audio then video yields audio1 and video2.
        String[] sections = sdp.description.split("\r?\n(?=m=)");
        for (int i = 1; i < sections.length; i++) {
            String section = sections[i];
            if (!section.contains("a=sendonly") && !section.contains("a=sendrecv")) {
                continue;
            }
            MediaStreamTrack track;
            if (section.startsWith("m=video")) {
                Matcher size = Pattern.compile("a=framesize:\\d+ (\\d+)-(\\d+)").matcher(section);
                track = size.find() ? new VideoTrack("video" + i, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)))
                        : new VideoTrack("video" + i, 0, 0);
            } else {
                Matcher opus = Pattern.compile("a=rtpmap:\\d+ opus/(\\d+)/(\\d+)").matcher(section);
                track = opus.find() ? new AudioTrack("audio" + i, Integer.parseInt(opus.group(1)), Integer.parseInt(opus.group(2)))
                        : new AudioTrack("audio" + i, 48000, 1);
            }
            remoteTracks.add(track);
            observer.onAddTrack(new RtpReceiver(track), new MediaStream[0]);
        }
        observer.onSignalingChange(SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        handler.postDelayed(() -> {
            if (disposed) {
                return;
            }
            // CONNECTED is reported directly, with no CHECKING state before it as WebRTC reports.
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            for (MediaStreamTrack track : remoteTracks) {
                track.start();
            }
        }, HANDSHAKE_MS);
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        Map<String, RTCStats> stats = new HashMap<>();
        for (int i = 0; i < remoteTracks.size(); i++) {
            MediaStreamTrack track = remoteTracks.get(i);
            Map<String, Object> trackMembers = new HashMap<>();
            trackMembers.put("trackIdentifier", track.id);
            trackMembers.put("kind", track.kind);
            stats.put("T" + i, new RTCStats("track", "T" + i, trackMembers));
            Map<String, Object> inbound = new HashMap<>();
            inbound.put("trackId", "T" + i);
            inbound.put("kind", track.kind);
            inbound.put("bytesReceived", track.bytesReceived);
            inbound.put("framesReceived", track.framesReceived);
            stats.put("I" + i, new RTCStats("inbound-rtp", "I" + i, inbound));
        }
        callback.onStatsDelivered(new RTCStatsReport(stats));
    }

    public void dispose() {
        disposed = true;
        remoteTracks.clear();
        observer.onSignalingChange(SignalingState.CLOSED);
    }
}
