/*
 * Stand-in for the native screen-record sender (VirtualDisplay into an H.264 encoder, then FLV
 * packets). No encoder runs here: the thread runs until quit, and resizing takes the new size and
 * tells the size listener.
 */
package unnamed;

import android.media.projection.MediaProjection;

public class RtmpSender extends Thread {
    public final FrameListener frameListener;
    public int width;
    public int height;
    public final int bitrate;
    public final int dpi;
    public final MediaProjection projection;
    public volatile boolean running;

    public RtmpSender(FrameListener frameListener, int width, int height, int bitrate, int dpi, MediaProjection projection) {
        super("screen-sender");
        this.frameListener = frameListener;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.dpi = dpi;
        this.projection = projection;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        synchronized (this) {
            while (running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public synchronized void quit() {
        running = false;
        notifyAll();
    }

    public boolean isRunning() {
        return running;
    }

    public void resize(SizeListener listener, int width, int height) {
        this.width = width;
        this.height = height;
        listener.onSizeChanged(width, height);
    }
}
