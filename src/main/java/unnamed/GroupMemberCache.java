/*
 * Keeps each username's group list in one static map shared by every instance, so a cache made for
 * the same user sees the same list. Each access locks that map, and entries live until the process
 * ends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The groups of each account as last loaded, kept for the app's run. */
public class GroupMemberCache {
    public static final Map<String, List<GroupItem>> groupsByUser = new HashMap<>();
    public final String username;

    public GroupMemberCache(String username) {
        this.username = username;
    }

    public List<GroupItem> list() {
        synchronized (groupsByUser) {
            // The list is created on first access and returned live; code outside the lock should
            // use getAll, which copies it.
            List<GroupItem> groups = groupsByUser.get(username);
            if (groups == null) {
                groups = new ArrayList<>();
                groupsByUser.put(username, groups);
            }
            return groups;
        }
    }

    public List<GroupItem> getAll() {
        synchronized (groupsByUser) {
            // The copy can be iterated without the lock while other threads add to or clear the
            // live list.
            return new ArrayList<>(list());
        }
    }

    public void clear() {
        synchronized (groupsByUser) {
            list().clear();
        }
    }

    public void addAll(List<GroupItem> groups) {
        synchronized (groupsByUser) {
            list().addAll(groups);
        }
    }

    /** The cached inright of the group, 0 when it is not cached. */
    public int getInright(String groupId) {
        // Scans a copy; when an id is listed twice, the first entry's inright wins.
        for (GroupItem group : getAll()) {
            if (group.groupId.equals(groupId)) {
                return group.inright;
            }
        }
        return 0;
    }
}
