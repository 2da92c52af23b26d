/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): renderer callbacks. */
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }
}
