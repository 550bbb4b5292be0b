/*
 * Stand-in for the push server (the push SDK's config and tracker endpoints, which can't be had):
 * a small in-process HTTP server on this machine. It answers POST {base}config with the config it
 * holds and keeps the event reports posted to {base}tracker; GET of any other path under /files/
 * serves the bytes held for it (notification images). The app reaches it when the system property
 * "gslb.server" names its url (see stubs/com/transsion/gslb/GslbSdk).
 */
package com.transsion.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    /** The path the push SDK's server url ends in. */
    public static final String BASE_PATH = "/tcm/v2/instance/";

    private final HttpServer server;
    private volatile String configJson = "{}";
    private final List<String> trackerReports = new CopyOnWriteArrayList<>();
    private final List<String> configRequests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private PushServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of the loopback address. */
    public static PushServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PushServer push = new PushServer(http);
        http.createContext("/", push::handle);
        http.start();
        return push;
    }

    /** http://localhost:PORT, the value for the "gslb.server" property. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void setConfig(String json) {
        configJson = json;
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public List<String> getTrackerReports() {
        return new ArrayList<>(trackerReports);
    }

    public List<String> getConfigRequests() {
        return new ArrayList<>(configRequests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if ("POST".equals(method) && path.equals(BASE_PATH + "config")) {
                configRequests.add(read(exchange.getRequestBody()));
                reply(exchange, 200, configJson.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.equals(BASE_PATH + "tracker")) {
                trackerReports.add(read(exchange.getRequestBody()));
                reply(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && files.containsKey(path)) {
                reply(exchange, 200, files.get(path));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
