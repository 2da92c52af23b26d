/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): receives one remote track. */
package org.webrtc;

public class RtpReceiver {
    public final MediaStreamTrack track;

    public RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
