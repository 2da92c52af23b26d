/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): receives frames. */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
