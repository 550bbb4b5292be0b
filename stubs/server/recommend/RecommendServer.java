/*
 * Stand-in for the app recommend server of app/activeapp, which can't be had. A small in-process
 * HTTP server on this machine that holds a config and, per scene, the apps to recommend. It answers
 * the config request (GET /restart/config), a plan list request (POST /restart/planList, with the
 * scene in the body) with that scene's apps under a new request id, and keeps the show and click
 * reports sent to /restart/report. The launcher reaches it through the "recommend.server" setting.
 */
package server.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonArray> appsByScene = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private volatile JsonObject config = new JsonObject();

    public RecommendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/restart/config", exchange -> answer(exchange, configAnswer()));
        server.createContext("/restart/planList", exchange -> answer(exchange, planAnswer(readBody(exchange))));
        server.createContext("/restart/report", exchange -> {
            reports.add(readBody(exchange));
            answer(exchange, withCode(new JsonObject()));
        });
    }

    /** The config data: azInterval, zeroScreenInterval, searchInterval, dayRequestLimit. */
    public void setConfig(JsonObject data) {
        config = data;
    }

    /** Adds one app (the fields of a recommended app) for a scene: 0 AZ, 1 search, 2 zero screen. */
    public void addApp(int scene, JsonObject app) {
        appsByScene.computeIfAbsent(String.valueOf(scene), k -> new JsonArray()).add(app);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the "recommend.server" setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getReportUrl() {
        return getBaseUrl() + "/restart/report";
    }

    public List<JsonObject> getReports() {
        return reports;
    }

    private JsonObject configAnswer() {
        JsonObject answer = withCode(new JsonObject());
        answer.add("data", config);
        return answer;
    }

    private JsonObject planAnswer(JsonObject request) {
        String scene = request.has("scene") ? request.get("scene").getAsString() : "";
        JsonArray apps = appsByScene.getOrDefault(scene, new JsonArray());
        JsonObject answer = withCode(new JsonObject());
        answer.addProperty("requestId", "req-" + requestIds.incrementAndGet());
        answer.add("data", apps);
        return answer;
    }

    private static JsonObject withCode(JsonObject answer) {
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        return answer;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isEmpty() ? null : gson.fromJson(body, JsonObject.class);
        return json != null ? json : new JsonObject();
    }

    private void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
