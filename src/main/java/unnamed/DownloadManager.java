package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's downloads by URL; a finished package is installed from the app folder. */
public class DownloadManager {
    public final Context context;
    public final Map<String, Object> tasks = new ConcurrentHashMap<>();

    public DownloadManager(Context context) {
        this.context = context;
    }

    /** Forgets the download of the URL. */
    public void remove(String url) {
        tasks.remove(url);
    }

    /** Installs the downloaded package of the URL: an APK goes to the system installer. */
    public void install(String url) {
        remove(url);
        File file = new File(AppCenterManager.appDirPath + url.substring(url.lastIndexOf('/') + 1));
        if (file.getName().endsWith(".apk") && file.exists()) {
            new AppCenterManager(context).installApk(file);
        }
    }
}
