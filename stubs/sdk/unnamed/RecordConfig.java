/* Stand-in for the native screen-record RTMP pusher's push parameters. */
package unnamed;

public class RecordConfig {
    public int bufferSize;
    public int sampleRate;
    public int frameRate;
    public int width;
    public int height;
    public boolean enabled;
}
