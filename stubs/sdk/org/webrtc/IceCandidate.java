/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): an ICE candidate. */
package org.webrtc;

public class IceCandidate {
}
