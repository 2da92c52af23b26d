/*
 * Opens a weex app by id once storage permission is granted. It looks the app up, finds the member
 * for the saved enterprise code and bound phone, and hands both to launchWeexAppWithPermission
 * with a WeexDownloadListener. When the app is not found locally it schedules DelayedOpenTask two
 * seconds later, which repeats the whole open, permission request included; each attempt that
 * still finds no app schedules another.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.weex.WeexBaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class WeexOpenPermissionCallback implements PermissionCallback {

    public final AppCenterManager manager;
    public final String appId;
    public final WeexBaseFragment fragment;
    public final Activity activity;
    public final String loadUrl;
    /** The retry's timer, ended by its task when it runs. */
    public Timer timer;

    public WeexOpenPermissionCallback(AppCenterManager manager, String appId, String loadUrl, Activity activity, WeexBaseFragment fragment) {
        this.manager = manager;
        this.appId = appId;
        this.loadUrl = loadUrl;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        final PersonAppData data = manager.findApp(appId);
        // md is null when no member row matches and is passed on as it is.
        MemberData md = new MemberHelper(AccountData.getInstance().getUsername()).findMem(MyApplication.getInstance().userPrefs.getEnterCode(), AccountData.getInstance().getBindphonenumber());
        if (data != null) {
            // A non-empty loadUrl is stored as open_url on the in-memory record, which
            // openWeexPage prefers over app_load_url.
            if (!TextUtils.isEmpty(loadUrl)) {
                data.open_url = loadUrl;
            }

            manager.launchWeexAppWithPermission(data, md, new WeexDownloadListener(this, data, md), fragment);
        } else {
            try {
                // retry after a short delay
                TimerTask tt = new DelayedOpenTask(this);
                // A new Timer is made for each retry and replaces the previous field value;
                // DelayedOpenTask cancels it after its single run.
                timer = new Timer();
                timer.schedule(tt, 2000);
            } catch (Exception e) {
                Log.error("", e.getMessage());
            }
        }
    }

    @Override
    public void onDenied(String[] permissions) {

    }
}
