/*
 * Stand-in for the launcher's update server (/appUpgrade/api/getLatestApkInfo) and the device
 * activation statistics server (/bigdata/active), which can't be had. A small in-process HTTP
 * server on this machine: it holds the latest launcher release and answers an update check by
 * comparing it with the version the launcher sends; it records when each device key was first
 * seen. The launcher reaches it through its "update_server_url" and "active_server_url" settings.
 */
package server.update;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {

    /** The release the server offers. */
    public static class Release {
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        public String title;
        public String desc;
        public String releaseImg;
        /** 1 announce in the settings, 2 also when the home screen is entered. */
        public int level;
        /** How often the launcher may announce it. */
        public int limit;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Long> activations = new ConcurrentHashMap<>();
    private volatile Release latest;
    /** Days until the next check, sent when there is no update. */
    private volatile int updateCycle = 1;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appUpgrade/api/getLatestApkInfo", this::handleUpdate);
        server.createContext("/bigdata/active", this::handleActive);
    }

    public void setLatest(Release release) {
        latest = release;
    }

    public void setUpdateCycle(int days) {
        updateCycle = days;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getUpdateUrl() {
        return getBaseUrl() + "/appUpgrade/api/getLatestApkInfo";
    }

    public String getActiveUrl() {
        return getBaseUrl() + "/bigdata/active";
    }

    private void handleUpdate(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int asked;
        try {
            JsonObject request = gson.fromJson(readBody(exchange), JsonObject.class);
            asked = request != null && request.has("versionCode") ? request.get("versionCode").getAsInt() : -1;
        } catch (Exception e) {
            answer.addProperty("status", 500);
            send(exchange, answer);
            return;
        }
        Release release = latest;
        if (release != null && release.versionCode > asked) {
            JsonObject apkInfo = new JsonObject();
            apkInfo.addProperty("downloadUrl", release.downloadUrl);
            apkInfo.addProperty("versionCode", release.versionCode);
            apkInfo.addProperty("versionName", release.versionName);
            JsonObject notes = new JsonObject();
            notes.addProperty("title", release.title);
            notes.addProperty("desc", release.desc);
            apkInfo.add("releaseNotes", notes);
            JsonObject items = new JsonObject();
            items.addProperty("releaseImg", release.releaseImg);
            items.addProperty("limit", release.limit);
            items.addProperty("level", release.level);
            apkInfo.add("items", items);
            answer.addProperty("status", 200);
            answer.add("apkInfo", apkInfo);
        } else {
            JsonObject config = new JsonObject();
            config.addProperty("updateCycle", updateCycle);
            answer.addProperty("status", 201);
            answer.add("config", config);
        }
        send(exchange, answer);
    }

    private void handleActive(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String key = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("key=")) {
                    key = pair.substring(4);
                }
            }
        }
        long activeTime = activations.computeIfAbsent(key, k -> System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("activeTime", activeTime);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        send(exchange, answer);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
