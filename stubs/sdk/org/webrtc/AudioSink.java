/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): receives decoded audio. */
package org.webrtc;

import java.nio.ByteBuffer;

public interface AudioSink {
    void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames);
}
