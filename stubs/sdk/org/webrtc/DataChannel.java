/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a data channel. */
package org.webrtc;

public class DataChannel {
}
