package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean granted(String permission) {
        return MyApplication.getInstance().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final int REQUEST_CODE = 100;
    /** The request that waits for the user's answer, and what it asked for. */
    static PermissionCallback pending;
    static String[] pendingPermissions;

    /**
     * Granted at once when the app holds every permission; else the current screen asks for the
     * missing ones and the user's answer comes back through onResult. Denied with no screen.
     */
    public static void request(PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted(permissions);
        } else if (BaseActivity.resumed == null) {
            callback.onDenied(permissions);
        } else {
            pending = callback;
            pendingPermissions = permissions;
            ActivityCompat.requestPermissions(BaseActivity.resumed, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** The user's answer to the pending request: granted when every permission was. */
    public static void onResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(pendingPermissions);
                return;
            }
        }
        callback.onPermissionGranted(pendingPermissions);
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
