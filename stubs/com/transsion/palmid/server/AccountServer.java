/*
 * Stand-in for the PalmID account server (sign-in, verification codes, binding), a sign-in service
 * that is not rebuilt: a small in-process HTTP server on this machine. It hands out image captchas
 * (a ticket, a generated answer and a small PNG) and checks the answer when a code is asked for;
 * it takes a device's key registration; it delivers no SMS or e-mail, so no verification code it is
 * shown is right, and it holds none of the server's keys, so it answers every sign-in, code check,
 * binding and encrypted request with a refusal. The app reaches it when the system property "gslb.server" names its url (see
 * stubs/com/transsion/gslb/GslbSdk).
 */
package com.transsion.palmid.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class AccountServer {

    /** The refusal of a captcha answer or verification code that doesn't match. */
    public static final int CODE_WRONG = 400100;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** Captcha ticket to its answer. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private AccountServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of the loopback address. */
    public static AccountServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AccountServer account = new AccountServer(http);
        http.createContext("/", account::handle);
        http.start();
        return account;
    }

    /** http://localhost:PORT, the value for the "gslb.server" property. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The answer of a captcha handed out, as the image shows it; null for an unknown ticket. */
    public String getCaptchaAnswer(String ticket) {
        return captchas.get(ticket);
    }

    /** The paths requested so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String body = read(exchange.getRequestBody());
        try {
            if (path.endsWith("/sdk/verification/acquire-captcha")) {
                String ticket = UUID.randomUUID().toString();
                String answer = String.format("%04d", random.nextInt(10000));
                captchas.put(ticket, answer);
                JsonObject res = new JsonObject();
                res.addProperty("captchaTicket", ticket);
                res.addProperty("captchaBase64", Base64.getEncoder().encodeToString(image(answer)));
                send(exchange, 200, res.toString());
            } else if (path.endsWith("/sdk/verification/acquire-code")) {
                JsonObject req = new Gson().fromJson(body, JsonObject.class);
                String ticket = req != null && req.has("captchaTicket") ? req.get("captchaTicket").getAsString() : null;
                String answer = ticket == null ? null : captchas.remove(ticket);
                String given = req != null && req.has("captchaCode") ? req.get("captchaCode").getAsString() : null;
                if (answer != null && answer.equals(given)) {
                    // No message is sent: there is no SMS or mail service behind this server.
                    send(exchange, 200, "{}");
                } else {
                    refuse(exchange, CODE_WRONG);
                }
            } else if (path.endsWith("/sdk/config/apply-key")) {
                send(exchange, 200, "{\"code\":0}");
            } else {
                // Sign-in, code checks, binding and every encrypted request need the real server.
                refuse(exchange, CODE_WRONG);
            }
        } catch (RuntimeException e) {
            refuse(exchange, 400);
        }
    }

    /** A small image whose grey level follows the answer's digits. */
    private static byte[] image(String answer) throws IOException {
        BufferedImage img = new BufferedImage(answer.length() * 8, 12, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < answer.length(); i++) {
            int grey = 40 + (answer.charAt(i) - '0') * 20;
            for (int x = i * 8; x < i * 8 + 8; x++) {
                for (int y = 0; y < 12; y++) {
                    img.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void refuse(HttpExchange exchange, int code) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", "refused");
        send(exchange, 400, res.toString());
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
