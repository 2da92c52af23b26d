package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Collections;
import java.util.List;

public class MessageListUtil {

    /** Oldest first; messages of the same time keep their order. */
    public static void sort(List<SIXmppMessage> messages) {
        Collections.sort(messages, (a, b) -> Long.compare(a.time, b.time));
    }
}
