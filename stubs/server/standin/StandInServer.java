/*
 * Stand-in for the enterprise server, which cannot be had here: an HTTP server on 127.0.0.1 and
 * a free port, its state in memory, seeded from stubs/server/data.json. Each route works on that
 * state. Tests and the start run start it and point AppConfig.serverUrl at it. Beside it, the
 * WebRTC signalling API of a media server on 127.0.0.1:1985 answers plays of the streams it holds.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Each route registered through route goes through answer, which parses the JSON body (an empty
 * body becomes an empty object), runs the handler under one class-wide lock so that handlers
 * change the shared data tree one at a time, and always replies HTTP 200 with the JSON the handler
 * builds; ok and fail mark success with status "0" and failure with "1", so a failure still
 * arrives as HTTP 200. The upload and file handlers skip answer, send raw bytes and are not
 * counted in calls. Unlike a real RTMP server, the ingest does no handshake and reads and drops
 * every byte, so a pusher gets a connection but no stream is kept; dropPushes closes those sockets
 * to imitate a network failure. The play answer only echoes the offer's media sections with a
 * fixed loopback host candidate, and nothing sends media to it. Handlers change the data only in
 * memory and never write stubs/server/data.json back.
 */
public class StandInServer {
    public final JSONObject data;
    public final HttpServer http;
    public final HttpServer rtc;
    /** The RTMP ingest: takes pushes, keeps their connections, reads and drops what comes. */
    public final ServerSocket ingest;
    public final List<Socket> pushes = new CopyOnWriteArrayList<>();
    /** How many times each route was called. */
    public final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    /** Uploaded files by id. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public StandInServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/conf/messages", this::confMessages);
        route("/transfer/status", this::transferStatus);
        route("/pay/payments", this::payments);
        route("/transfer/order", this::createOrder);
        route("/pay/pay", this::pay);
        http.createContext("/fastdfs/upload", this::upload);
        route("/app/sync", this::syncApps);
        route("/app/manage_permission", this::managePermission);
        route("/app/delete", this::deleteApp);
        route("/app/query", this::queryApp);
        http.createContext("/files/", this::file);
        route("/live/start", this::startLive);
        route("/live/keepalive", this::keepAlive);
        route("/live/end", this::endLive);
        route("/live/history", this::liveHistory);
        new ImRoutes(this);
        http.start();
        rtc = HttpServer.create(new InetSocketAddress("127.0.0.1", 1985), 0);
        rtc.createContext("/rtc/v1/play/", exchange -> answer(exchange, this::rtcPlay));
        rtc.start();
        ingest = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::takePushes, "ingest");
        accept.setDaemon(true);
        accept.start();
    }

    void takePushes() {
        try {
            while (true) {
                Socket push = ingest.accept();
                pushes.add(push);
                Thread reader = new Thread(() -> {
                    try (InputStream in = push.getInputStream()) {
                        while (in.read() >= 0) {
                        }
                    } catch (IOException ignored) {
                        // the push went away
                    }
                    pushes.remove(push);
                });
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    /** Closes every push connection, as a network failure would. */
    public void dropPushes() throws IOException {
        for (Socket push : pushes) {
            push.close();
        }
    }

    /** Points the app's server settings at this server. */
    public StandInServer use() {
        unnamed.AppConfig.serverUrl = url();
        com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp.UPLOAD_URL = url() + "/fastdfs/upload?filename=";
        unnamed.MessageClient.serverUrl = "127.0.0.1:" + http.getAddress().getPort();
        unnamed.AppConfig.smsSendPath = url() + "/sms/send";
        unnamed.AppConfig.smsQueryUrl = url() + "/sms/query";
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        rtc.stop(0);
        try {
            ingest.close();
            dropPushes();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public void route(String path, Function<JSONObject, JSONObject> handler) {
        http.createContext(path, exchange -> {
            calls.merge(path, 1, Integer::sum);
            answer(exchange, handler);
        });
    }

    static void answer(HttpExchange exchange, Function<JSONObject, JSONObject> handler) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject result;
        synchronized (StandInServer.class) {
            result = handler.apply(request == null ? new JSONObject() : request);
        }
        byte[] body = result.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject ok(Object data) {
        JSONObject result = new JSONObject();
        result.put("status", "0");
        result.put("data", data);
        return result;
    }

    static JSONObject fail(String description) {
        JSONObject result = new JSONObject();
        result.put("status", "1");
        result.put("description", description);
        return result;
    }

    static String base64(Object json) {
        return Base64.getEncoder().encodeToString(JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
    }

    public JSONObject conference(String confId) {
        return data.getJSONObject("conferences").getJSONObject(confId);
    }

    /**
     * The push messages that bring a client up to the stored conference: the full member list
     * (type 22), then the main screen, the mode with the live URLs and the free ("1") or restricted
     * ("2") mode, and the speaker (type 55).
     */
    JSONObject confMessages(JSONObject request) {
        String confId = request.getString("confId");
        JSONObject conf = conference(confId);
        if (conf == null) {
            return fail("no conference " + confId);
        }
        JSONArray members = conf.getJSONArray("members");
        JSONArray list = new JSONArray();
        JSONArray lives = new JSONArray();
        JSONArray speakers = new JSONArray();
        for (int i = 0; i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            JSONObject entry = new JSONObject();
            entry.put("mobile", m.getString("mobile"));
            entry.put("name", m.getString("name"));
            entry.put("status", m.getString("status"));
            entry.put("userType", m.getString("userType"));
            list.add(entry);
            if (m.getString("liveUrl") != null) {
                JSONObject live = new JSONObject();
                live.put("live_user_id", m.getString("mobile"));
                live.put("live_url", m.getString("liveUrl"));
                lives.add(live);
            }
            if (m.getBooleanValue("speaker")) {
                JSONObject speaker = new JSONObject();
                speaker.put("user_id", m.getString("mobile"));
                speaker.put("user_role", "1");
                speakers.add(speaker);
            }
        }
        JSONArray messages = new JSONArray();
        JSONObject memberList = message("22");
        memberList.put("confno", confId);
        memberList.put("count", String.valueOf(list.size()));
        memberList.put("dataType", "1");
        memberList.put("muteMode", "0");
        memberList.put("memberlist", base64(list));
        messages.add(memberList);
        JSONObject mainScreen = message("55");
        mainScreen.put("opt", "1");
        mainScreen.put("main_screen", conf.getString("host"));
        messages.add(mainScreen);
        JSONObject mode = message("55");
        mode.put("opt", "2");
        mode.put("conf_mode", conf.getString("confMode"));
        mode.put("shareMobile", conf.getString("shareMobile"));
        mode.put("freeMode", conf.getString("freeMode"));
        mode.put("event", "live_list");
        mode.put("live_list", base64(lives));
        messages.add(mode);
        if (!speakers.isEmpty()) {
            JSONObject speaker = message("55");
            speaker.put("opt", "0");
            speaker.put("userlist", base64(speakers.subList(0, 1)));
            messages.add(speaker);
        }
        return ok(messages);
    }

    static JSONObject message(String type) {
        JSONObject message = new JSONObject();
        message.put("type", type);
        return message;
    }

    /**
     * A WebRTC play: for a stream it holds, the answer takes the offer's media sections with
     * recvonly turned to sendonly, adds its own host candidate, and gives the video size; an
     * unknown stream gets code 404.
     */
    JSONObject rtcPlay(JSONObject request) {
        String url = request.getString("streamurl");
        String path = url.substring(url.indexOf("://") + 3);
        JSONObject stream = data.getJSONObject("streams").getJSONObject(path.substring(path.indexOf('/') + 1));
        JSONObject result = new JSONObject();
        if (stream == null) {
            result.put("code", 404);
            return result;
        }
        StringBuilder answer = new StringBuilder();
        String[] sections = request.getString("sdp").replace("\r\n", "\n").trim().split("\n(?=m=)");
        answer.append(sections[0]).append("\na=ice-lite\n");
        for (int i = 1; i < sections.length; i++) {
            String section = sections[i].trim().replace("a=recvonly", "a=sendonly");
            answer.append(section).append("\na=candidate:1 1 udp 2130706431 127.0.0.1 8000 typ host\n");
            if (section.startsWith("m=video")) {
                String payload = section.substring(0, section.indexOf('\n')).replaceAll(".* ", "");
                answer.append("a=framesize:").append(payload).append(' ')
                        .append(stream.getIntValue("width")).append('-').append(stream.getIntValue("height")).append('\n');
            }
        }
        result.put("code", 0);
        result.put("server", "standin");
        result.put("sessionid", Long.toHexString(System.nanoTime()));
        result.put("sdp", answer.toString().replace("\n", "\r\n"));
        return result;
    }

    /** The enterprise's transfer status. */
    JSONObject transferStatus(JSONObject request) {
        JSONObject status = data.getJSONObject("transfer").getJSONObject(request.getString("enterCode"));
        return status == null ? fail("Transfer is not opened for this enterprise") : ok(status);
    }

    /** The account's cards (no balances). */
    JSONObject payments(JSONObject request) {
        JSONObject wallet = data.getJSONObject("pay").getJSONObject(request.getString("account"));
        if (wallet == null) {
            return fail("No pay account");
        }
        JSONArray cards = new JSONArray();
        for (Object card : wallet.getJSONArray("cards")) {
            JSONObject shown = new JSONObject();
            shown.put("bankNo", ((JSONObject) card).getString("bankNo"));
            shown.put("mainFlag", ((JSONObject) card).getString("mainFlag"));
            cards.add(shown);
        }
        JSONObject result = new JSONObject();
        result.put("cards", cards);
        return ok(result);
    }

    /** A new unpaid order of the action from the account to the payee; card pay when it has cards. */
    JSONObject createOrder(JSONObject request) {
        JSONObject wallet = data.getJSONObject("pay").getJSONObject(request.getString("account"));
        BigDecimal amount = new BigDecimal(request.getString("amount"));
        if (wallet == null || amount.signum() <= 0 || request.getString("payee") == null) {
            return fail("Cannot make this order");
        }
        JSONObject orders = data.getJSONObject("orders");
        JSONObject order = new JSONObject();
        order.put("orderNo", "T" + (orders.size() + 1));
        order.put("payer", request.getString("account"));
        order.put("payee", request.getString("payee"));
        order.put("amount", amount.setScale(2).toPlainString());
        order.put("orderInfo", request.getString("action") + " to " + request.getString("payee"));
        order.put("payChannel", request.getString("action"));
        order.put("payMode", wallet.getJSONArray("cards").isEmpty() ? "1" : "0");
        order.put("remark", request.getString("remark"));
        order.put("notifyUrl", url() + "/pay/notify");
        order.put("returnUrl", "");
        order.put("paid", false);
        orders.put(order.getString("orderNo"), order);
        return ok(order);
    }

    /** Pays an unpaid order with the payer's password, from the card named or the balance, to the payee. */
    JSONObject pay(JSONObject request) {
        JSONObject order = data.getJSONObject("orders").getJSONObject(request.getString("orderNo"));
        if (order == null || !order.getString("payer").equals(request.getString("account"))) {
            return fail("No such order");
        }
        if (order.getBooleanValue("paid")) {
            return fail("The order is already paid");
        }
        JSONObject wallet = data.getJSONObject("pay").getJSONObject(order.getString("payer"));
        if (!wallet.getString("password").equals(request.getString("password"))) {
            return fail("Wrong pay password");
        }
        JSONObject source = wallet;
        if ("0".equals(request.getString("payMode"))) {
            source = null;
            for (Object card : wallet.getJSONArray("cards")) {
                if (((JSONObject) card).getString("bankNo").equals(request.getString("bankNo"))) {
                    source = (JSONObject) card;
                }
            }
            if (source == null) {
                return fail("No such card");
            }
        }
        BigDecimal amount = order.getBigDecimal("amount");
        if (source.getBigDecimal("balance").compareTo(amount) < 0) {
            return fail("Not enough money");
        }
        source.put("balance", source.getBigDecimal("balance").subtract(amount).toPlainString());
        JSONObject payee = data.getJSONObject("pay").getJSONObject(order.getString("payee"));
        if (payee != null) {
            payee.put("balance", payee.getBigDecimal("balance").add(amount).toPlainString());
        }
        order.put("paid", true);
        order.put("paidFrom", "0".equals(request.getString("payMode")) ? request.getString("bankNo") : "balance");
        return ok(order);
    }

    /** Stores the raw body under a new id made from the file name, and answers the id as text. */
    void upload(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String query = exchange.getRequestURI().getQuery();
        String name = query == null ? "file" : query.replaceAll(".*filename=([^&]*).*", "$1");
        String id;
        synchronized (StandInServer.class) {
            id = "group1/M00/00/00/" + (files.size() + 1) + "_" + name;
            files.put(id, bytes);
        }
        byte[] body = id.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A new live for the target, with its chat, push address (the ingest) and share address. */
    JSONObject startLive(JSONObject request) {
        String target = request.getString("targetId");
        if (target == null || target.isEmpty()) {
            return fail("No live target");
        }
        JSONObject lives = data.getJSONObject("lives");
        String liveId = "L" + (lives.size() + 1);
        JSONObject live = new JSONObject();
        live.put("liveId", liveId);
        live.put("chatId", "live-" + target);
        live.put("name", request.getString("name") == null ? "Live for " + target : request.getString("name"));
        live.put("pushUrl", "rtmp://127.0.0.1:" + ingest.getLocalPort() + "/live/" + liveId);
        live.put("shareUrl", url() + "/live/watch/" + liveId);
        live.put("likeCount", "0");
        live.put("viewerCount", "0");
        live.put("startTime", System.currentTimeMillis());
        live.put("ended", false);
        lives.put(liveId, live);
        return ok(live);
    }

    JSONObject keepAlive(JSONObject request) {
        JSONObject live = data.getJSONObject("lives").getJSONObject(request.getString("liveId"));
        if (live == null || live.getBooleanValue("ended")) {
            return fail("The live has ended");
        }
        live.put("aliveAt", System.currentTimeMillis());
        return ok(live);
    }

    JSONObject endLive(JSONObject request) {
        JSONObject live = data.getJSONObject("lives").getJSONObject(request.getString("liveId"));
        if (live == null || live.getBooleanValue("ended")) {
            return fail("No such live");
        }
        live.put("ended", true);
        return ok(live);
    }

    /** The chat's stored messages. */
    JSONObject liveHistory(JSONObject request) {
        JSONArray chat = data.getJSONObject("liveChats").getJSONArray(request.getString("chatId"));
        return ok(chat == null ? new JSONArray() : chat);
    }

    /** An app as the client gets it: file paths of the server become addresses. */
    JSONObject shown(JSONObject app) {
        JSONObject copy = (JSONObject) app.clone();
        for (String key : new String[]{"app_logo", "install_url"}) {
            String value = copy.getString(key);
            if (value != null && value.startsWith("/files/")) {
                copy.put(key, url() + value);
            }
        }
        return copy;
    }

    /** The enterprise's categories and the apps the member has not removed, with member and companies. */
    JSONObject syncApps(JSONObject request) {
        String account = request.getString("account");
        JSONObject center = data.getJSONObject("appcenter");
        JSONObject ent = center.getJSONObject(request.getString("enterCode"));
        JSONObject result = new JSONObject();
        JSONArray apps = new JSONArray();
        if (ent != null) {
            JSONArray removed = ent.getJSONObject("removed").getJSONArray(account);
            for (Object app : ent.getJSONArray("apps")) {
                if (removed == null || !removed.contains(((JSONObject) app).getString("app_id"))) {
                    apps.add(shown((JSONObject) app));
                }
            }
            result.put("enterName", ent.getString("enterName"));
            result.put("member", ent.getJSONObject("members").getJSONObject(account));
            result.put("categories", ent.getJSONArray("categories"));
        }
        JSONArray companies = new JSONArray();
        for (String code : center.keySet()) {
            if (center.getJSONObject(code).getJSONObject("members").containsKey(account)) {
                JSONObject company = new JSONObject();
                company.put("enterCode", code);
                company.put("name", center.getJSONObject(code).getString("enterName"));
                companies.add(company);
            }
        }
        result.put("companies", companies);
        result.put("apps", apps);
        return ok(result);
    }

    JSONObject managePermission(JSONObject request) {
        JSONObject ent = data.getJSONObject("appcenter").getJSONObject(request.getString("enterCode"));
        JSONObject result = new JSONObject();
        result.put("permissioned", String.valueOf(ent != null && ent.getJSONArray("managers").contains(request.getString("account"))));
        return ok(result);
    }

    /** Removes the app from the member's app center; a required app stays. */
    JSONObject deleteApp(JSONObject request) {
        JSONObject ent = data.getJSONObject("appcenter").getJSONObject(request.getString("enterCode"));
        if (ent == null) {
            return fail("No such enterprise");
        }
        for (Object item : ent.getJSONArray("apps")) {
            JSONObject app = (JSONObject) item;
            if (app.getString("app_id").equals(request.getString("appId"))) {
                if (app.getBooleanValue("required")) {
                    return fail("This app cannot be removed");
                }
                JSONObject removed = ent.getJSONObject("removed");
                if (!removed.containsKey(request.getString("mobile"))) {
                    removed.put(request.getString("mobile"), new JSONArray());
                }
                removed.getJSONArray(request.getString("mobile")).add(app.getString("app_id"));
                return ok(app.getString("app_id"));
            }
        }
        return fail("No such app");
    }

    /** The apps of this id, in any enterprise. */
    JSONObject queryApp(JSONObject request) {
        JSONArray found = new JSONArray();
        JSONObject center = data.getJSONObject("appcenter");
        for (String code : center.keySet()) {
            for (Object app : center.getJSONObject(code).getJSONArray("apps")) {
                if (((JSONObject) app).getString("app_id").equals(request.getString("appId"))) {
                    JSONObject shown = shown((JSONObject) app);
                    shown.put("enter_code", code);
                    found.add(shown);
                }
            }
        }
        return ok(found);
    }

    /**
     * Files by name: a package of the data is zipped on request (a folder named after it with its
     * webprofile.json and files), any other file comes from stubs/server/files.
     */
    void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        JSONObject pack = data.getJSONObject("packages").getJSONObject(name);
        java.nio.file.Path path = Paths.get("stubs/server/files", name);
        byte[] body = pack != null ? zip(name.substring(0, name.lastIndexOf('.')), pack)
                : Files.exists(path) ? Files.readAllBytes(path) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    static byte[] zip(String root, JSONObject pack) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            JSONObject profile = new JSONObject();
            profile.put("version", pack.getString("version"));
            JSONObject files = new JSONObject(pack.getJSONObject("files"));
            files.put("webprofile.json", profile.toJSONString());
            for (String file : files.keySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(root + "/" + file));
                zip.write(files.getString(file).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
