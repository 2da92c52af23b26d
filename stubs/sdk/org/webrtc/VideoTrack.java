/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a remote video track: once started, a frame of the negotiated size reaches its sinks. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    public final int width;
    public final int height;
    public final List<VideoSink> sinks = new ArrayList<>();

    public VideoTrack(String id, int width, int height) {
        super(id, VIDEO_TRACK_KIND);
        this.width = width;
        this.height = height;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
        if (started) {
            sink.onFrame(new VideoFrame(width, height, 0));
        }
    }

    /** A frame arrives and goes to every sink. */
    @Override
    public void start() {
        super.start();
        bytesReceived += width * height * 3L / 2;
        framesReceived++;
        for (VideoSink sink : sinks) {
            sink.onFrame(new VideoFrame(width, height, 0));
        }
    }
}
