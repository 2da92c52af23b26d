/*
 * Stand-in for the native screen-record RTMP streamer. It opens a TCP connection to the RTMP
 * address's host and port (no RTMP handshake) and writes each pushed packet's bytes there, and
 * reports to its listener as the native one does: open (0, or -1 when the connection fails),
 * write errors (9) and close.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class RtmpStreamer {
    /** True once the streamer is stopped or released; no reconnect follows then. */
    public static boolean stopped;

    public RecordConfig config;
    public RtmpStatusListener listener;
    public Socket socket;

    public void init(RecordConfig config, Context context) {
        this.config = config;
    }

    public void setListener(RtmpStatusListener listener) {
        this.listener = listener;
    }

    public void connect(String url) {
        stopped = false;
        new Thread(() -> {
            URI uri = URI.create(url);
            Socket connection = new Socket();
            try {
                connection.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 5000);
            } catch (IOException | IllegalArgumentException e) {
                listener.onOpen(-1);
                return;
            }
            synchronized (this) {
                close();
                socket = connection;
            }
            listener.onOpen(0);
        }, "rtmp-connect").start();
    }

    /** Writes the packet; a failed write is reported as error 9 with the packet's length. */
    public void push(VideoConfig packet, int type) {
        if (packet == null || packet.data == null) {
            return;
        }
        try {
            OutputStream out;
            synchronized (this) {
                if (socket == null) {
                    throw new IOException("not connected");
                }
                out = socket.getOutputStream();
            }
            out.write(type);
            out.write(packet.data);
            out.flush();
        } catch (IOException e) {
            listener.onWriteError(9, packet.data.length);
        }
    }

    /** 0 stops the push, 1 drops the connection after an error; either closes it and reports the close. */
    public void setStatus(int status) {
        if (status == 0) {
            stopped = true;
        }
        synchronized (this) {
            close();
        }
        listener.onClose(status);
    }

    public synchronized void release() {
        stopped = true;
        close();
    }

    void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }
}
