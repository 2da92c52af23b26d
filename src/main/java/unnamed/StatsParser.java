/*
 * Computes per-track receive rates from cumulative WebRTC counters. Each call stores the track's
 * time, bytes and frames, and compares them with the previous call for the same track. The first
 * call for a track, or a call with no time elapsed, returns a QNTrackInfo with nothing set.
 */
package unnamed;

import org.webrtc.RTCStats;

import java.util.HashMap;
import java.util.Map;

/** Turns a track's inbound stats into bitrates and frame rate since the last look at that track. */
public class StatsParser {
    public final Map<String, long[]> last = new HashMap<>();

    public static String getString(Map<String, Object> members, String key) {
        Object value = members.get(key);
        return value == null ? null : value.toString();
    }

    public static long getLong(Map<String, Object> members, String key) {
        Object value = members.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public QNTrackInfo parse(RTCStats track, RTCStats inboundRtp) {
        long now = System.currentTimeMillis();
        long bytes = getLong(inboundRtp.getMembers(), "bytesReceived");
        long frames = getLong(inboundRtp.getMembers(), "framesReceived");
        // The baseline is replaced before the check below, so even a call that returns nothing
        // sets the reference for the next one.
        long[] before = last.put(track.getId(), new long[]{now, bytes, frames});
        QNTrackInfo info = new QNTrackInfo();
        if (before == null || now <= before[0]) {
            return info;
        }
        long elapsed = now - before[0];
        // Converts bytes to bits per second. For example, 250000 more bytes over 2000 ms gives
        // 250000 * 8 * 1000 / 2000 = 1000000, and 60 more frames over the same time gives 30
        // frames per second.
        long bitrate = (bytes - before[1]) * 8 * 1000 / elapsed;
        if ("video".equals(getString(track.getMembers(), "kind"))) {
            info.videoBitrate = bitrate;
            info.videoFrameRate = (frames - before[2]) * 1000 / elapsed;
        } else {
            info.audioBitrate = bitrate;
        }
        return info;
    }
}
