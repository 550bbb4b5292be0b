/*
 * Stand-in for the analytics (Athena) server, which can't be had: a small in-process HTTP server
 * on this machine. It keeps the event uploads posted to /api/v1/events and answers
 * GET /api/v1/config with the global config it holds. The analytics SDK reaches it through GSLB
 * when the system property "gslb.server" names getUrl() (see stubs/com/transsion/gslb/GslbSdk).
 */
package com.transsion.athena.server;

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
import java.util.concurrent.CopyOnWriteArrayList;

public class AthenaServer {

    private final HttpServer server;
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private volatile String globalConfig = "{\"enabled\":true}";

    private AthenaServer(HttpServer server) {
        this.server = server;
    }

    public static AthenaServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AthenaServer athena = new AthenaServer(http);
        http.createContext("/api/v1/", athena::handle);
        http.start();
        return athena;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void setGlobalConfig(String json) {
        globalConfig = json;
    }

    /** The bodies of the event uploads, in the order they came. */
    public List<String> getUploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/v1/events")) {
                uploads.add(read(exchange.getRequestBody()));
                reply(exchange, 200, "{\"code\":0}");
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/api/v1/config")) {
                reply(exchange, 200, globalConfig);
            } else {
                reply(exchange, 404, "");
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

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
