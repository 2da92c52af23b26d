/*
 * Stand-in for the native screen-record RTMP pusher's FLV packet type: one packet's bytes; the
 * static size is the size the screen is captured at.
 */
package unnamed;

public class VideoConfig {
    public static int width = 540;
    public static int height = 960;
    public byte[] data;
}
