/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): the stats callback. */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
