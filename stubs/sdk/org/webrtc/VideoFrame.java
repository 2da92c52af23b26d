/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a frame's size and rotation (no pixels). */
package org.webrtc;

public class VideoFrame {
    public final int width;
    public final int height;
    public final int rotation;

    public VideoFrame(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }
}
