/* Stand-in for the native screen-record RTMP pusher's packet callback: each FLV packet and its type. */
package unnamed;

public interface FrameListener {
    void onFrame(VideoConfig config, int type);
}
