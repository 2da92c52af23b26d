package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.live.LiveActivity;

/** The way into a live: opens the live screen for the live's target. */
public class LiveManager {
    public static LiveManager instance;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    public void start(Context context, LiveInfo info) {
        context.startActivity(new Intent(context, LiveActivity.class).putExtra("targetId", info.targetId)
                .putExtra("name", info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
