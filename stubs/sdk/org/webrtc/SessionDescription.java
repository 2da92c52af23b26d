/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): an SDP and its type. */
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
