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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.Function;

public class StandInServer {
    public final JSONObject data;
    public final HttpServer http;
    public final HttpServer rtc;

    public StandInServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/conf/messages", this::confMessages);
        http.start();
        rtc = HttpServer.create(new InetSocketAddress("127.0.0.1", 1985), 0);
        rtc.createContext("/rtc/v1/play/", exchange -> answer(exchange, this::rtcPlay));
        rtc.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        rtc.stop(0);
    }

    public void route(String path, Function<JSONObject, JSONObject> handler) {
        http.createContext(path, exchange -> answer(exchange, handler));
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
     * (type 22), then the main screen, the mode with the live URLs, and the speaker (type 55).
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
}
