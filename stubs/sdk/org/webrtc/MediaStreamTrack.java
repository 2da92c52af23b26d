/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a track of a kind; counts what it received once started. */
package org.webrtc;

public class MediaStreamTrack {
    public static final String VIDEO_TRACK_KIND = "video";
    public static final String AUDIO_TRACK_KIND = "audio";

    public final String id;
    public final String kind;
    public long bytesReceived;
    public long framesReceived;
    public boolean started;

    public MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String kind() {
        return kind;
    }

    /** The connection is up: media starts to arrive. */
    public void start() {
        started = true;
    }
}
