package unnamed;

/**
 * Names of users, from the members of the conferences the app keeps, else from the contacts; the id
 * where none is known.
 */
public class ContactHelper {
    public final ConfManager confManager;

    public ContactHelper(ConfManager confManager) {
        this.confManager = confManager;
    }

    public String getUsername(String userId) {
        synchronized (confManager) {
            for (ConfData conf : confManager.confs.values()) {
                ConfMember member = conf.findMember(userId);
                if (member != null) {
                    return member.getName();
                }
            }
        }
        return confManager.getContactController().getDisplayName(userId);
    }
}
