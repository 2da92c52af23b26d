/*
 * Stand-in for the IM group service and the MAS SMS gateway of the enterprise server: group routes
 * on the stored groups, the contacts, and the gateway's send, history and summary on the stored
 * messages. Part of StandInServer.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ImRoutes {
    static final int PAGE_SIZE = 10;
    final StandInServer server;
    final JSONObject groups;
    final JSONArray sms;

    ImRoutes(StandInServer server) {
        this.server = server;
        groups = server.data.getJSONObject("groups");
        sms = server.data.getJSONArray("sms");
        server.route("/group/mine", this::mine);
        server.route("/group/inright/set", this::setInright);
        server.route("/group/inright", r -> withGroup(r, g -> StandInServer.ok(g.getInteger("inright"))));
        server.route("/group/qrcode", r -> withGroup(r, g -> StandInServer.ok("oncon://group/join?groupId=" + g.getString("groupId"))));
        server.route("/group/types", this::types);
        server.route("/group/type", this::type);
        server.route("/group/create", this::create);
        server.route("/group/invite", r -> withGroup(r, g -> invite(r, g)));
        server.route("/group/role", r -> withGroup(r, g -> role(r, g)));
        server.route("/group/query", r -> withGroup(r, g -> query(r, g)));
        server.route("/contacts", r -> StandInServer.ok(server.data.getJSONArray("contacts")));
        server.route("/sms/send", r -> send(r, "sms"));
        server.route("/masmanage/mas_page/mmscenter/Mms.do", r -> send(r, "mms"));
        server.route("/masmanage/mas_page/smscenter/smsSend.do", r -> history(r, "sms"));
        server.route("/masmanage/mas_page/mmscenter/MmsSend.do", r -> history(r, "mms"));
        server.route("/sms/query", this::summary);
    }

    /** The account's groups as listed to it, each with its space address. */
    JSONObject mine(JSONObject request) {
        JSONArray list = new JSONArray();
        for (Object value : groups.values()) {
            JSONObject group = (JSONObject) value;
            if (group.getJSONArray("members").contains(request.getString("account"))) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"groupId", "name", "typeId", "type", "inright"}) {
                    item.put(key, group.get(key));
                }
                item.put("mspaceUrl", server.url() + "/space/" + group.getString("groupId"));
                list.add(item);
            }
        }
        return StandInServer.ok(list);
    }

    /** The group of the request, when the account is in it. */
    JSONObject withGroup(JSONObject request, java.util.function.Function<JSONObject, JSONObject> action) {
        JSONObject group = groups.getJSONObject(request.getString("groupId"));
        if (group == null || !group.getJSONArray("members").contains(request.getString("account"))) {
            return StandInServer.fail("No such group");
        }
        return action.apply(group);
    }

    static boolean owner(JSONObject group, JSONObject request) {
        return group.getJSONArray("owners").contains(request.getString("account"));
    }

    JSONObject setInright(JSONObject request) {
        return withGroup(request, group -> {
            if (!owner(group, request)) {
                return StandInServer.fail("Only owners may change this");
            }
            group.put("inright", request.getInteger("inright"));
            return StandInServer.ok(group.getInteger("inright"));
        });
    }

    JSONObject types(JSONObject request) {
        JSONArray list = new JSONArray();
        for (Object type : server.data.getJSONArray("groupTypes")) {
            if (((JSONObject) type).getString("kind").equals(request.getString("kind"))) {
                list.add(type);
            }
        }
        return StandInServer.ok(list);
    }

    JSONObject type(JSONObject request) {
        for (Object type : server.data.getJSONArray("groupTypes")) {
            if (((JSONObject) type).getString("typeId").equals(request.getString("typeId"))) {
                return StandInServer.ok(type);
            }
        }
        return StandInServer.fail("No such group type");
    }

    /** A new group of the type with the account as its owner; enterprise types need the enterprise. */
    JSONObject create(JSONObject request) {
        JSONObject type = type(request).getJSONObject("data");
        String name = request.getString("name");
        if (type == null || name == null || name.isEmpty()) {
            return StandInServer.fail("A group needs a name and a type");
        }
        String enterCode = request.getString("enterCode");
        if (!"1".equals(type.getString("type")) && (enterCode == null || enterCode.isEmpty())) {
            return StandInServer.fail("This group type needs an enterprise");
        }
        JSONObject group = new JSONObject();
        group.put("groupId", "g" + (groups.size() + 1));
        group.put("name", name);
        group.put("typeId", type.getString("typeId"));
        group.put("type", type.getString("type"));
        group.put("enterCode", enterCode == null ? "" : enterCode);
        group.put("inright", 1);
        JSONArray owners = new JSONArray();
        owners.add(request.getString("account"));
        group.put("owners", owners);
        group.put("members", owners.clone());
        groups.put(group.getString("groupId"), group);
        return StandInServer.ok(group);
    }

    /** Adds the members; unless the group is open (inright 2), only owners may invite. */
    JSONObject invite(JSONObject request, JSONObject group) {
        if (group.getIntValue("inright") != 2 && !owner(group, request)) {
            return StandInServer.fail("Only owners may invite to this group");
        }
        JSONArray members = group.getJSONArray("members");
        for (Object member : request.getJSONArray("members")) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        return StandInServer.ok(members);
    }

    /** An owner makes a member an owner or a member again; a group keeps at least one owner. */
    JSONObject role(JSONObject request, JSONObject group) {
        JSONArray owners = group.getJSONArray("owners");
        String member = request.getString("memberId");
        if (!owner(group, request) || !group.getJSONArray("members").contains(member)) {
            return StandInServer.fail("Not allowed");
        }
        if ("owner".equals(request.getString("role"))) {
            if (!owners.contains(member)) {
                owners.add(member);
            }
        } else if (owners.size() > 1) {
            owners.remove(member);
        } else {
            return StandInServer.fail("A group keeps one owner");
        }
        return StandInServer.ok(owners);
    }

    /** The group, when it belongs to the company asked for (or to none). */
    JSONObject query(JSONObject request, JSONObject group) {
        String company = request.getString("companyId");
        String enterCode = group.getString("enterCode");
        if (company != null && !enterCode.isEmpty() && !enterCode.equals(company)) {
            return StandInServer.fail("No such group in this enterprise");
        }
        return StandInServer.ok(group);
    }

    static JSONObject reply(JSONObject request, String status) {
        JSONObject reply = new JSONObject();
        reply.put("id", request.getString("id"));
        reply.put("status", status);
        return reply;
    }

    static JSONObject error(JSONObject request, String message) {
        JSONObject reply = reply(request, "1");
        reply.put("errorMsg", message);
        return reply;
    }

    /** Stores the message as sent to every valid mobile among the acceptors. */
    JSONObject send(JSONObject request, String kind) {
        String content = request.getString("msgContent");
        String acceptors = request.getString("acceptors");
        if (content == null || content.isEmpty() || acceptors == null || acceptors.isEmpty()) {
            return error(request, "A message needs a content and recipients");
        }
        int sent = 0;
        int failed = 0;
        // A recipient counts as sent when it is an 11-digit number beginning with 1, but nothing
        // reaches the phone: the message is only stored, unlike the gateway, which delivers the
        // SMS or MMS.
        for (String acceptor : acceptors.split(",")) {
            if (acceptor.trim().matches("1\\d{10}")) {
                sent++;
            } else {
                failed++;
            }
        }
        JSONObject message = new JSONObject();
        message.put("id", "s" + (sms.size() + 1));
        message.put("kind", kind);
        message.put("send_phone", request.getString("send_phone"));
        message.put("operator", request.getString("send_phone"));
        message.put("acceptors", acceptors);
        message.put("subject", request.getString("subject"));
        message.put("image", request.getString("image"));
        message.put("content", content);
        message.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.put("sendStatus", sent > 0 ? "1" : "2");
        message.put("sendNum", String.valueOf(sent));
        message.put("errorNum", String.valueOf(failed));
        message.put("errorMsg", sent > 0 ? "" : "No valid recipient");
        sms.add(message);
        return reply(request, "0");
    }

    /** The phone's messages of the kind sent between the two days, newest first. */
    JSONArray sent(JSONObject request, String kind) {
        JSONArray found = new JSONArray();
        String start = request.getString("startTime");
        String end = request.getString("endTime");
        for (int i = sms.size() - 1; i >= 0; i--) {
            JSONObject message = sms.getJSONObject(i);
            String day = message.getString("sendTime").substring(0, 10);
            if (kind.equals(message.getString("kind")) && message.getString("send_phone").equals(request.getString("send_phone"))
                    && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                found.add(message);
            }
        }
        return found;
    }

    static JSONArray page(JSONArray all, int page, String... keys) {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
            JSONObject row = new JSONObject();
            for (String key : keys) {
                row.put(key, all.getJSONObject(i).getString(key));
            }
            list.add(row);
        }
        return list;
    }

    JSONObject history(JSONObject request, String kind) {
        if (request.getString("send_phone") == null) {
            return error(request, "No phone");
        }
        JSONArray all = sent(request, kind);
        JSONObject reply = reply(request, "0");
        reply.put("total", all.size());
        reply.put("data", page(all, request.getIntValue("page"), "sendTime", "operator", "content", "sendNum"));
        return reply;
    }

    JSONObject summary(JSONObject request) {
        if (request.getString("send_phone") == null) {
            return error(request, "No phone");
        }
        JSONArray all = sent(request, "sms");
        JSONObject reply = reply(request, "0");
        reply.put("total", String.valueOf(all.size()));
        reply.put("pageNum", request.getString("page"));
        reply.put("data", page(all, request.getIntValue("page"), "id", "operator", "sendNum", "errorNum", "sendTime",
                "sendStatus", "content", "errorMsg"));
        return reply;
    }
}
