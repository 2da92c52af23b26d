package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Supplier;

/** The server's group calls for the signed-in account; a failure comes back as an AccountMessage too. */
public class GroupApi {
    public Context context;

    public GroupApi(Context context) {
        this.context = context;
    }

    /** The account's groups: data is a List of GroupItem. */
    public AccountMessage getMembers() {
        return items(ServerApi.call("/group/mine"), GroupItem::new);
    }

    /** data is the group's inright as an Integer. */
    public AccountMessage getInright(String groupId) {
        return ServerApi.call("/group/inright", "groupId", groupId);
    }

    public AccountMessage setInright(String groupId, int inright) {
        return ServerApi.call("/group/inright/set", "groupId", groupId, "inright", inright);
    }

    /** data is the text of the group's QR code. */
    public AccountMessage queryQrCode(String groupId) {
        return ServerApi.call("/group/qrcode", "groupId", groupId);
    }

    /** The types of the given kind a group can be created with: data is an ArrayList of GroupType. */
    public AccountMessage queryGroupTypes(String kind) {
        return items(ServerApi.call("/group/types", "kind", kind), GroupType::new);
    }

    /** On success, turns the answer's list into items of the given kind. */
    static <T extends GroupItem> AccountMessage items(AccountMessage result, Supplier<T> kind) {
        if ("0".equals(result.getCode())) {
            JSONArray list = (JSONArray) result.getData();
            ArrayList<T> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                T item = kind.get();
                item.parse(list.optJSONObject(i));
                items.add(item);
            }
            result.setData(items);
        }
        return result;
    }

    /** Fills the type's name and kind from the server by its typeId. */
    public AccountMessage queryGroupType(GroupItem groupType) {
        AccountMessage result = ServerApi.call("/group/type", "typeId", groupType.typeId);
        if ("0".equals(result.getCode())) {
            JSONObject detail = (JSONObject) result.getData();
            groupType.name = detail.optString("name");
            groupType.type = detail.optString("type");
        }
        return result;
    }
}
