package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.WebViewUI;

/** Opens web apps: in the given web view, or in a WebViewActivity. */
public class BrowserUtils {
    public Context context;

    public BrowserUtils(Context context) {
        this.context = context;
    }

    /** The URL with the app's transact key and the member's enter code and enter id added. */
    public static String buildUrl(String url, String key, Context context, String enterCode, String enterId) {
        return Uri.parse(url).buildUpon().appendQueryParameter("transact_key", StringUtils.emptyIfNull(key))
                .appendQueryParameter("enter_code", StringUtils.emptyIfNull(enterCode))
                .appendQueryParameter("enter_id", StringUtils.emptyIfNull(enterId)).build().toString();
    }

    /**
     * Opens the app's page under its title; with withParams the URL carries the key, the enter
     * code and id, and the group the app was opened for.
     */
    public void openUrl(String appId, String url, String title, boolean withParams, String key, String name,
                        String groupId, String enterId, WebViewUI ui) {
        String target = url;
        if (withParams) {
            target = buildUrl(url, key, context, MyApplication.getInstance().preferences.getEnterCode(), enterId);
            if (!TextUtils.isEmpty(groupId)) {
                target = Uri.parse(target).buildUpon().appendQueryParameter("group_id", groupId).build().toString();
            }
        }
        if (ui != null) {
            ui.loadUrl(target);
            return;
        }
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", target).putExtra("title", title)
                .putExtra("appId", appId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
