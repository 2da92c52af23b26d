/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): the encoder factory (no codecs). */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public final EglBase.Context eglContext;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
    }
}
