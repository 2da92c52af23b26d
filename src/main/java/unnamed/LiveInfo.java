package unnamed;

import com.ralreno.oncon.app.live.widget.LiveVideoDefinitionView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** A live: for whom (targetId), the server's ids and addresses, counts as text, and since when. */
public class LiveInfo {
    public String targetId;
    public String name;
    public String liveId;
    public String chatId;
    public String pushUrl;
    public String shareUrl;
    public String likeCount = "0";
    public String viewerCount = "0";
    public long startTime = System.currentTimeMillis();
    public AtomicBoolean pushStopped = new AtomicBoolean(false);
    public LiveVideoDefinitionView.Definition videoDefinition = LiveVideoDefinitionView.Definition.HD;

    /** The time since the start as HH:mm:ss. */
    public String getDurationText() {
        long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
