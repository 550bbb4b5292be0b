/*
 * Stand-in for the servers of the minus-one screen, which can't be had: the news feed server (its
 * source config, tabs, news, hot news, videos, authors and click tracking), the weather server,
 * the sports server and the greeting server. One small HTTP server in the app's process, on this
 * machine, answers each request from the catalogue it holds (FeedsCatalog): pages of news by tab,
 * the weather of the nearest city it knows, the matches of a day, and the teams each user follows.
 */
package server.zeroscreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ZeroScreenServer {
    private static ZeroScreenServer sRunning;
    private final ServerSocket socket;
    private final FeedsCatalog catalog;
    private final String base;

    private ZeroScreenServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        catalog = new FeedsCatalog(base);
        Thread thread = new Thread(this::serve, "zs-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the server on the port (0 for any free one), or returns the one running. */
    public static synchronized ZeroScreenServer start(int port) throws IOException {
        if (sRunning == null || sRunning.socket.isClosed()) {
            sRunning = new ZeroScreenServer(port);
        }
        return sRunning;
    }

    /** The address to send requests to, such as "http://127.0.0.1:8788". */
    public String getBaseUrl() {
        return base;
    }

    public synchronized void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (sRunning == this) {
            sRunning = null;
        }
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
        HttpExchange exchange = HttpExchange.read(in);
        if (exchange == null) {
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer = route(exchange);
            if (answer == null) {
                status = 404;
                body = "{\"status\":404}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = ("{\"status\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        OutputStream out = client.getOutputStream();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static JSONObject json(String text) throws JSONException {
        return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private Object route(HttpExchange request) throws JSONException {
        String path = request.path;
        switch (path) {
            // news feed server
            case "/newsAggreg/api/interval":
                return ok(catalog.interval());
            case "/newsAggreg/api/source":
                return ok(catalog.sourceConfig());
            case "/multifeedapi/content/navigation/list":
                return ok(catalog.navigation());
            case "/multifeedapi/content/recommendation": {
                JSONObject query = json(request.body);
                return ok(catalog.news(query.optInt("navbarId", -1), query.optInt("pageNum", 1),
                        query.optInt("pageSize", 8)));
            }
            case "/multifeedapi/content/topic/location/list": {
                JSONObject query = json(request.body);
                return ok(catalog.hotNews(query.optInt("newsId", 0), query.optInt("pageSize", 3)));
            }
            case "/multifeedapi/content/detail/recommendation": {
                JSONObject query = json(request.body);
                return ok(catalog.videos(query.optString("newsId")));
            }
            case "/multifeedapi/author/detail":
                return ok(catalog.author(json(request.body).optString("authorId")));
            case "/multifeedapi/author/content/list": {
                JSONObject query = json(request.body);
                return ok(catalog.authorNews(query.optString("authorId"), query.optInt("pageNum", 1),
                        query.optInt("pageSize", 10)));
            }
            case "/multifeedapi/content/track":
            case "/multifeedapi/content/track/algorithm":
                catalog.track(json(request.body));
                return new JSONObject().put("status", 200);
            // weather server
            case "/v3/location/point":
                return catalog.locationPoint(request.query("geocode", "0,0"));
            case "/v3/wx/observations/current":
                return catalog.currentWeather(request.query("placeid", ""), request.query("units", "m"));
            case "/v3/wx/forecast/daily/5day":
                return catalog.forecast(request.query("placeid", ""), request.query("units", "m"));
            // sports server
            case "/api/partner/match/recommends":
                return sports(catalog.recommendedMatches(request.query("userId", "")));
            case "/api/partner/match/list":
                return sports(catalog.matches(request.query("sportId", "1"), request.query("date", "")));
            case "/api/partner/favorite/teams":
                return sports(catalog.teams(request.query("userId", ""), request.query("sportId", "")));
            case "/api/partner/favorite/add":
            case "/api/partner/favorite/remove":
                catalog.follow(request.query("userId", ""), Integer.parseInt(request.query("teamId", "-1")),
                        path.endsWith("add"));
                return new JSONObject().put("code", 0).put("message", "ok");
            // greeting server
            case "/zeroScreen/api/greeting/getGreetings":
                return ok(catalog.greetings(json(request.body).optLong("timestamp", System.currentTimeMillis())));
            default:
                if (path.startsWith("/article/")) {
                    return catalog.articlePage(path.substring("/article/".length()));
                }
                if (path.startsWith("/image/")) {
                    return FeedsCatalog.IMAGE;
                }
                return null;
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static JSONObject sports(JSONArray data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }
}
