/*
 * Stand-in for the launcher's push server, which can't be had. A small in-process HTTP server on
 * this machine that holds push materials (the JSON objects of the launcher's push Data) and
 * answers a request with the ids and the materials whose validity window contains the current
 * time. The launcher reaches it through the "url" of its push config.
 */
package server.push;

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
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<JsonObject> materials = new CopyOnWriteArrayList<>();
    private volatile int requestCount;

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/getResource", this::handle);
    }

    /**
     * Adds one material: pushId, materielCode, validStart, validEnd and its item.
     */
    public void addMaterial(JsonObject material) {
        materials.add(material);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/push/getResource";
    }

    public int getRequestCount() {
        return requestCount;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount++;
        exchange.getRequestBody().readAllBytes();
        long now = System.currentTimeMillis();
        JsonArray ids = new JsonArray();
        JsonArray data = new JsonArray();
        for (JsonObject material : materials) {
            long start = material.has("validStart") ? material.get("validStart").getAsLong() : 0;
            long end = material.has("validEnd") ? material.get("validEnd").getAsLong() : Long.MAX_VALUE;
            if (now >= start && now <= end) {
                ids.add(material.get("pushId").getAsInt());
                data.add(material);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ids", ids);
        answer.add("data", data);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
