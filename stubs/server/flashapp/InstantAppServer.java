/*
 * Stand-in for the instant-app server, which can't be had: the lobby's lists of instant apps
 * (games and apps, a page at a time), the hot games of the launcher's A-Z list, the push messages
 * that promote instant apps, and the pages the apps open. One small HTTP server in the app's process, on this machine, answers from the
 * catalogue it holds.
 */
package server.flashapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class InstantAppServer {
    private static final String API = "/instantApps/api/";
    /** id, first type (0 game, 1 app), open mode, name, description. */
    private static final Object[][] APPS = {
            {101, 0, 0, "Block Puzzle", "Fit the falling blocks into full rows."},
            {102, 0, 0, "Snake", "Guide the snake to the food without biting its tail."},
            {103, 0, 1, "Memory Cards", "Turn the cards over two at a time and find the pairs."},
            {104, 0, 2, "Tower Stack", "Stack the swinging floors as high as they go."},
            {105, 0, 0, "Bubble Shooter", "Pop three bubbles of one colour or more."},
            {106, 0, 0, "Sudoku", "Fill the grid so that no row, column or box repeats a digit."},
            {107, 0, 1, "Mini Golf", "Sink the ball in as few strokes as you can."},
            {108, 0, 0, "Solitaire", "Build the four suits up from the aces."},
            {201, 1, 0, "Unit Converter", "Length, weight and temperature in both directions."},
            {202, 1, 0, "Notes", "Short notes kept on this device."},
            {203, 1, 1, "World Clock", "The time in the cities you choose."},
    };
    /** push id, app id, title, text. */
    private static final Object[][] PUSHES = {
            {9001, 101, "New levels", "Block Puzzle has twenty new levels."},
    };
    private static InstantAppServer sRunning;
    private final ServerSocket socket;
    private final String base;

    private InstantAppServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        Thread thread = new Thread(this::serve, "instant-app-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the server on the port (0 for any free one), or returns the one running. */
    public static synchronized InstantAppServer start(int port) throws IOException {
        if (sRunning == null || sRunning.socket.isClosed()) {
            sRunning = new InstantAppServer(port);
        }
        return sRunning;
    }

    /** The address to send requests to, such as "http://127.0.0.1:8790". */
    public String getBaseUrl() {
        return base;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                // a closed socket ends the loop; a broken client is dropped
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String target = requestLine.split(" ")[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) {
            parseForm(target.substring(q + 1), params);
        }
        parseForm(new String(body, 0, read, StandardCharsets.UTF_8), params);

        int status = 200;
        String type = "application/json; charset=utf-8";
        String answer;
        try {
            if (path.equals(API + "smallRoutineVerPush/getSmallRoutineVerPush")) {
                answer = smallRoutines(number(params, "smallRoutineFirstType", 0), number(params, "pageNum", 1),
                        number(params, "pageSize", 10)).toString();
            } else if (path.equals(API + "entryPush/getEntryPushByCondition")) {
                answer = entryPush().toString();
            } else if (path.equals(API + "pushMessage/getPushMessageByCondition")) {
                answer = pushMessages().toString();
            } else if (path.startsWith("/instantApps/play/")) {
                type = "text/html; charset=utf-8";
                answer = page(Integer.parseInt(path.substring("/instantApps/play/".length())));
            } else {
                status = 404;
                answer = "{\"code\":404}";
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** One page of the games (0) or the apps (1), in the lobby's list format, code 1000. */
    private JSONObject smallRoutines(int firstType, int pageNum, int pageSize) throws JSONException {
        JSONArray all = new JSONArray();
        for (Object[] app : APPS) {
            if ((int) app[1] == firstType) {
                all.put(item(app));
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < all.length() && i < pageNum * pageSize; i++) {
            page.put(all.get(i));
        }
        JSONObject data = new JSONObject().put("total", all.length()).put("result", page);
        return new JSONObject().put("code", 1000).put("message", "success").put("data", data);
    }

    private JSONObject item(Object[] app) throws JSONException {
        int id = (int) app[0];
        return new JSONObject()
                .put("id", id)
                .put("smallRoutineFirstType", app[1])
                .put("smallRoutineSecondType", 0)
                .put("openMode", app[2])
                .put("openedBy", 0)
                .put("smallRoutineName", app[3])
                .put("smallRoutineDescription", app[4])
                .put("url", base + "/instantApps/play/" + id)
                .put("smallRoutineIcon", "")
                .put("smallRoutineBanner", "")
                .put("smallRoutineImage", "")
                .put("buttonSwitch", "1")
                .put("sdkVersion", 1)
                .put("status", 1)
                .put("weight", 0);
    }

    /**
     * The games the launcher's entries (the A-Z list's hot games) show, in the discovery format:
     * each valid for a day around now and opened by its page as deep link, code "0".
     */
    private JSONObject entryPush() throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray ids = new JSONArray();
        JSONArray list = new JSONArray();
        for (Object[] app : APPS) {
            if ((int) app[1] == 0) {
                JSONObject game = item(app);
                ids.put(app[0]);
                list.put(game.put("deepLink", game.getString("url"))
                        .put("validStart", now - 43_200_000L).put("validEnd", now + 43_200_000L));
            }
        }
        JSONObject data = new JSONObject().put("pushTs", now).put("ids", ids).put("list", list);
        return new JSONObject().put("code", "0").put("message", "success").put("data", data);
    }

    /** The pushes, each with the app it opens, code "1000". */
    private JSONObject pushMessages() throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] push : PUSHES) {
            Object[] app = null;
            for (Object[] candidate : APPS) {
                if (candidate[0].equals(push[1])) {
                    app = candidate;
                }
            }
            data.put(new JSONObject()
                    .put("pushId", push[0])
                    .put("pushType", 0)
                    .put("title", push[2])
                    .put("description", push[3])
                    .put("item", item(app).put("verCode", 1).put("verName", "1.0")));
        }
        return new JSONObject().put("code", "1000").put("message", "success").put("data", data);
    }

    private String page(int id) {
        for (Object[] app : APPS) {
            if ((int) app[0] == id) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + app[3]
                        + "</title></head><body><h1>" + app[3] + "</h1><p>" + app[4] + "</p></body></html>";
            }
        }
        throw new IllegalArgumentException("no instant app " + id);
    }

    private static int number(Map<String, String> params, String key, int defaultValue) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception ignored) {
                    // a pair that does not decode is left out
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
