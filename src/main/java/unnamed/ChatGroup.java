package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An IM group: its id, name, inright, owners and members; role changes go to the server. */
public class ChatGroup {
    public String groupid;
    public String name;
    public int inright;
    public List<String> owners = new ArrayList<>();
    public List<String> members = new ArrayList<>();

    public static ChatGroup parse(JSONObject json) {
        ChatGroup group = new ChatGroup();
        group.groupid = json.optString("groupId");
        group.name = json.optString("name");
        group.inright = json.optInt("inright");
        group.owners = strings(json.optJSONArray("owners"));
        group.members = strings(json.optJSONArray("members"));
        return group;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** Makes the member an owner ("owner") or a plain member ("member"); "0" when the server took it. */
    public String m1_chatroom_role_set(String memberId, String role) {
        AccountMessage result = ServerApi.call("/group/role", "groupId", groupid, "memberId", memberId, "role", role);
        if ("0".equals(result.getCode())) {
            owners = strings((JSONArray) result.getData());
        }
        return result.getCode();
    }
}
