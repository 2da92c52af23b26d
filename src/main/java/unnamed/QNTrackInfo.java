package unnamed;

/** Playback statistics: bitrates in bits per second and the video frame rate. */
public class QNTrackInfo {
    public long videoBitrate;
    public long videoFrameRate;
    public long audioBitrate;

    @Override
    public String toString() {
        return "video " + videoBitrate + " bps " + videoFrameRate + " fps, audio " + audioBitrate + " bps";
    }
}
