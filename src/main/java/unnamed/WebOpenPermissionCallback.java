/*
 * Opens a web app by id once storage permission is granted: it looks the app up, finds the member
 * for the saved enterprise code and bound phone, and hands both to launchWebAppWithPermission with
 * a WebDownloadListener, so a needed download ends by opening the app. An unknown app id does
 * nothing.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.WebViewUI;

public class WebOpenPermissionCallback implements PermissionCallback {

    public final AppCenterManager manager;
    public final String appId;
    public final WebViewUI ui;
    public final Activity activity;
    public WebOpenPermissionCallback(AppCenterManager manager, String appId, Activity activity, WebViewUI ui) {
        this.manager = manager;
        this.appId = appId;
        this.activity = activity;
        this.ui = ui;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        final PersonAppData data = manager.findApp(appId);
        // md is null when no member row matches and is passed on as it is.
        MemberData md = new MemberHelper(AccountData.getInstance().getUsername()).findMem(MyApplication.getInstance().userPrefs.getEnterCode(), AccountData.getInstance().getBindphonenumber());
        if (data != null) {
            manager.launchWebAppWithPermission(data, md, new WebDownloadListener(this, data, md), ui);
        }
    }

    @Override
    public void onDenied(String[] permissions) {

    }
}
