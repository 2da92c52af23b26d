package unnamed;

import com.ralreno.oncon.application.MyApplication;

/** The cached app icons; a forced refresh drops them so they are fetched again. */
public class CacheHelper {

    public static void refresh(boolean force) {
        if (force) {
            FileUtils.deleteFile(new AppCenterManager(MyApplication.getInstance()).getCacheDir());
        }
    }
}
