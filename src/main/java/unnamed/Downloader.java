package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a package into a folder under its file name, or as "<name without extension>_temp"
 * when forced (an upgrade beside the package in use), reporting the size and each chunk.
 */
public class Downloader {
    public final Context context;
    /** The URL being downloaded, until complete. */
    public volatile String current;

    public Downloader(Context context) {
        this.context = context;
    }

    /** False, after reporting mode 2, when the download fails. */
    public boolean download(String url, File dir, DownloadListener listener, boolean forced) {
        current = url;
        String name = url.substring(url.lastIndexOf('/') + 1);
        File target = new File(dir, forced ? AppCenterManager.stripExtension(name) + "_temp" : name);
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            listener.onStart(conn.getContentLength());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    listener.onProgress(n, 0);
                }
            }
            return true;
        } catch (IOException e) {
            Log.error(e);
            target.delete();
            listener.onProgress(0, 2);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void complete(boolean success) {
        Log.debug("download " + current + (success ? " done" : " failed"));
        current = null;
    }
}
