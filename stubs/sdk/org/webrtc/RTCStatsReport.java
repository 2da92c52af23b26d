/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): stats by id. */
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    public final Map<String, RTCStats> stats;

    public RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
