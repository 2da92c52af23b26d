/*
 * Fills a group from a server JSON object, where missing fields become empty strings, or 0 for
 * inright, through the opt getters. Two groups are equal only when all six fields match.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Objects;

/** A group of the account as the server lists it, with its type ("1" open, "2" enterprise, "3" department). */
public class GroupItem {
    public String groupId;
    public String name;
    public String typeId;
    public String type;
    /** Who may join and invite: 2 = open. */
    public int inright;
    public String mspaceUrl;

    public void parse(JSONObject json) {
        groupId = json.optString("groupId");
        name = json.optString("name");
        typeId = json.optString("typeId");
        type = json.optString("type");
        // A missing or non-numeric inright reads as 0.
        inright = json.optInt("inright");
        mspaceUrl = json.optString("mspaceUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupItem)) {
            return false;
        }
        GroupItem other = (GroupItem) o;
        return Objects.equals(groupId, other.groupId) && Objects.equals(name, other.name)
                && Objects.equals(typeId, other.typeId) && Objects.equals(type, other.type)
                && inright == other.inright && Objects.equals(mspaceUrl, other.mspaceUrl);
    }

    @Override
    public int hashCode() {
        // The hash uses only groupId and typeId, a subset of the fields equals compares, so equal
        // items always hash alike.
        return Objects.hash(groupId, typeId);
    }
}
