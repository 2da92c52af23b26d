/*
 * Each check returns as soon as the two members differ, so a later rule only decides ties of the
 * earlier ones; names are compared with a locale-aware Collator.
 */
package unnamed;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/** Member order: the host, then speakers, then online members, then by name. */
public class MemberComparator implements Comparator<ConfMember>, Serializable {
    public ConfData conf;
    public Collator collator;

    public MemberComparator(ConfData conf, Collator collator) {
        this.conf = conf;
        // With no collator given, the default locale's Collator is used.
        this.collator = collator == null ? Collator.getInstance() : collator;
    }

    @Override
    public int compare(ConfMember a, ConfMember b) {
        // Example: an offline host still sorts before an online speaker, because the host check
        // runs first.
        if (conf.isHost(a.mobile) != conf.isHost(b.mobile)) {
            return conf.isHost(a.mobile) ? -1 : 1;
        }
        if (a.isSpeaker() != b.isSpeaker()) {
            return a.isSpeaker() ? -1 : 1;
        }
        if (a.isOnline() != b.isOnline()) {
            return a.isOnline() ? -1 : 1;
        }
        return collator.compare(a.getName(), b.getName());
    }
}
