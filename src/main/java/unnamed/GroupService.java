/*
 * Sends group lookups to the server, and when the answer's code is "0", replaces its JSON data
 * with a parsed ChatGroup; any other answer comes back unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** Looks groups up on the server: data is the ChatGroup. */
public class GroupService {
    public Context context;

    public GroupService(Context context) {
        this.context = context;
    }

    public AccountMessage queryGroup(String groupId, String companyId) {
        return group(ServerApi.call("/group/query", "groupId", groupId, "companyId", companyId));
    }

    public AccountMessage queryGroupById(String groupId) {
        // Same endpoint as queryGroup, without a companyId parameter.
        return group(ServerApi.call("/group/query", "groupId", groupId));
    }

    static AccountMessage group(AccountMessage result) {
        // Only a successful answer is parsed, so a failed one keeps whatever data the server sent.
        if ("0".equals(result.getCode())) {
            result.setData(ChatGroup.parse((JSONObject) result.getData()));
        }
        return result;
    }
}
