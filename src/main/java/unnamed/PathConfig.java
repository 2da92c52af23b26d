package unnamed;

import android.os.Environment;

import com.ralreno.oncon.application.MyApplication;

/** Where the app keeps files: its own storage, external storage, and the cache folder name. */
public class PathConfig {
    public static final String internalRoot = MyApplication.getInstance().getFilesDir().getPath() + "/";
    public static final String externalRoot = Environment.getExternalStorageDirectory().getPath() + "/oncon/";
    public static final String cacheDirName = "cache/";
}
