/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a media stream. */
package org.webrtc;

public class MediaStream {
}
