package unnamed;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The account's enterprise contacts: each mobile with its member record in every enterprise it is in. */
public class ContactController {
    public Map<String, List<MemberData>> membersById = new LinkedHashMap<>();

    /** Loads the contacts from the server and keeps them in the member table too. */
    public void load() {
        AccountMessage result = ServerApi.call("/contacts");
        if (!"0".equals(result.getCode())) {
            return;
        }
        JSONArray list = (JSONArray) result.getData();
        MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            MemberData member = new MemberData();
            member.mobile = json.optString("mobile");
            member.name = json.optString("name");
            member.enter_code = json.optString("enter_code");
            member.enterid = json.optString("enterid");
            member.empid = json.optString("empid");
            helper.save(member);
            List<MemberData> records = membersById.get(member.mobile);
            if (records == null) {
                records = new ArrayList<>();
                membersById.put(member.mobile, records);
            }
            records.add(member);
        }
    }

    /** The contact's name, or the id when the contact is not known. */
    public String getDisplayName(String id) {
        List<MemberData> records = membersById.get(id);
        return records == null ? id : records.get(0).name;
    }
}
