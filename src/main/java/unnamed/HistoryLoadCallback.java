package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.List;

/** The earlier messages of a live's chat. */
public interface HistoryLoadCallback {
    void onLoaded(List<SIXmppMessage> history);
}
