/*
 * Supplies Glide with an icon's bytes for a StreamUrl. loadData builds the cache file name from
 * the app id and the URL's last path segment, and downloads the icon into that file only when the
 * file is missing. It then hands Glide an open stream to the file, which cleanup closes.
 * getDataSource reports LOCAL or REMOTE according to whether the last loadData found the file.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives an icon's bytes: from the icon cache (where AppCenterManager.getAppIcon reads it, as
 * <appId>_<file name>), or downloaded into it first.
 */
public class StreamDataFetcher implements DataFetcher<InputStream> {
    public final StreamUrl model;
    public InputStream stream;
    public boolean cached;

    public StreamDataFetcher(StreamUrl model) {
        this.model = model;
    }

    public File cacheFile() {
        String[] parts = model.url.split("/");
        // The name is appended directly to getCacheDir's text; with app id "a1" and a URL ending
        // in "icon.png", the path ends in "a1_icon.png".
        return new File(new AppCenterManager(MyApplication.getInstance()).getCacheDir() + model.appId + "_" + parts[parts.length - 1]);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            File file = cacheFile();
            cached = file.exists();
            if (!cached) {
                HttpURLConnection conn = (HttpURLConnection) new URL(model.url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    file.getParentFile().mkdirs();
                    // The body is written to a .part file and renamed only after a full copy, so
                    // an interrupted download leaves no file under the final name and the next
                    // load fetches it again.
                    File part = new File(file.getPath() + ".part");
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    part.renameTo(file);
                } finally {
                    conn.disconnect();
                }
            }
            // Any IOException, whether from the connection, the copy or opening this file, goes to
            // onLoadFailed instead of onDataReady.
            stream = new FileInputStream(file);
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    /**
     * Nothing is interrupted here; a download that has already started runs to its end.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return cached ? DataSource.LOCAL : DataSource.REMOTE;
    }
}
