/*
 * Launches an installed app by its package name and, when a member is given, passes the member's
 * mobile and enterprise code as extras. When the package has no launch screen, it shows a short
 * toast instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

/** Another maker's app: opened through its package's launch screen when installed. */
public class ThirdPartyApp {
    /**
     * Must be set through setActivity before open is called.
     */
    public Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void open(PersonAppData app, MemberData member) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(app.app_packagename);
        if (launch == null) {
            Toast.makeText(activity, R.string.moreapp_app_not_open, Toast.LENGTH_SHORT).show();
            return;
        }
        if (member != null) {
            launch.putExtra("mobile", member.mobile).putExtra("enter_code", member.enter_code);
        }
        activity.startActivity(launch);
    }
}
