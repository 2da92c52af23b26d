package com.ralreno.oncon.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AccountMessage;
import unnamed.ServerApi;

/** A group as the IM service creates it and invites to it. */
public class SIXmppGroupInfo {
    public String groupId;
    public String name;
    public String enterCode;
    public String typeId;

    /** Creates the group with the account as its owner; on success groupId is the new group's. */
    public AccountMessage group_add() {
        AccountMessage result = ServerApi.call("/group/create", "name", name, "enterCode", enterCode, "typeId", typeId);
        if ("0".equals(result.getCode())) {
            groupId = ((JSONObject) result.getData()).optString("groupId");
        }
        return result;
    }

    public AccountMessage inviteMembers(ArrayList<String> members) {
        return ServerApi.call("/group/invite", "groupId", groupId, "members", new JSONArray(members));
    }
}
