package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.app.conf.ConferenceActivity;

/** Calls from a chat: a video conference of the chat, or a phone call to its member. */
public class FriendCircleHelper {
    public final Context context;

    public FriendCircleHelper(Context context) {
        this.context = context;
    }

    public void startVideoConf(String confId, String name, String mode) {
        context.startActivity(new Intent(context, ConferenceActivity.class).putExtra("confId", confId)
                .putExtra("name", name).putExtra("mode", mode));
    }

    public void startSip(String number, String name) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
