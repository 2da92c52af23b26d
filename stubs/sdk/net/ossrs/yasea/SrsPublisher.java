/*
 * Stand-in for yasea's camera publisher (camera, encoders and RTMP are devices and native code
 * here). It keeps the camera and output size it is given and opens a TCP connection to the RTMP
 * URL's host and port, reporting connecting, connected, a dropped connection (disconnected, then
 * stopped), a connection that cannot be made (an IOException) and stopped; no media is sent.
 */
package net.ossrs.yasea;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class SrsPublisher {
    public interface RtmpListener {
        void onRtmpConnecting(String url);

        void onRtmpConnected(String url);

        void onRtmpDisconnected();

        void onRtmpStopped();

        void onRtmpIOException(IOException e);
    }

    public final SrsCameraView cameraView;
    public RtmpListener listener;
    public int cameraId;
    public int outputWidth;
    public int outputHeight;
    public volatile Socket socket;

    public SrsPublisher(SrsCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void setRtmpListener(RtmpListener listener) {
        this.listener = listener;
    }

    public void switchCameraFace(int id) {
        cameraId = id;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void startPublish(String rtmpUrl) {
        new Thread(() -> {
            listener.onRtmpConnecting(rtmpUrl);
            Socket s = new Socket();
            try {
                URI uri = URI.create(rtmpUrl);
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 5000);
            } catch (IOException | IllegalArgumentException e) {
                listener.onRtmpIOException(e instanceof IOException ? (IOException) e : new IOException(e));
                return;
            }
            socket = s;
            listener.onRtmpConnected(rtmpUrl);
            try {
                // Nothing comes back on the connection; it ends when the server closes it.
                while (s.getInputStream().read() >= 0) {
                }
            } catch (IOException ignored) {
                // closed by stopPublish
            }
            if (socket == s) {
                socket = null;
                listener.onRtmpDisconnected();
                listener.onRtmpStopped();
            }
        }).start();
    }

    public void stopPublish() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
            listener.onRtmpStopped();
        }
    }
}
