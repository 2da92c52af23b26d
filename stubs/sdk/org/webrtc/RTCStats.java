/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): one stats entry. */
package org.webrtc;

import java.util.Map;

public class RTCStats {
    public final String type;
    public final String id;
    public final Map<String, Object> members;

    public RTCStats(String type, String id, Map<String, Object> members) {
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
