/*
 * Stand-in for the Remote Config server: a small in-process HTTP server on this machine that
 * answers GET /remoteconfig with the values it holds, as one JSON object. Point the
 * "remoteconfig.server" property at getUrl() to have FirebaseRemoteConfig fetch from it.
 */
package com.google.firebase.remoteconfig;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer {

    private final HttpServer server;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    public static ConfigServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ConfigServer config = new ConfigServer(http);
        http.createContext("/remoteconfig", exchange -> {
            byte[] body = new JSONObject(config.values).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return config;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void stop() {
        server.stop(0);
    }
}
