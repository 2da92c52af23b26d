package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.application.MyApplication;

public class PermissionUtils {

    public static boolean granted(String permission) {
        return MyApplication.getInstance().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers at once: granted when the app holds every permission, else denied. */
    public static void request(PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (!granted(permission)) {
                callback.onDenied(permissions);
                return;
            }
        }
        callback.onPermissionGranted(permissions);
    }

    /** Files go to the app's own storage unless external storage is there and may be written. */
    public static boolean useInternalStorage() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !granted("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Opens the camera screen to scan a code. */
    public static void startScan(Activity activity) {
        activity.startActivity(new Intent(activity, CameraIMActivity.class).putExtra("scan", true));
    }
}
