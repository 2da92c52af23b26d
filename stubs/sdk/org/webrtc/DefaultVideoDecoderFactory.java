/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): the decoder factory (no codecs). */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }
}
