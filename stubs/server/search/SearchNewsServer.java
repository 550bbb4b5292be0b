/*
 * Stand-in for the news services of the launcher's search screen, which can't be had: the news
 * config service (whether news show and how a tapped item opens) and the feed service (its
 * navigation, a page of recommended feeds, the hot news topic). A small HTTP server in the app's
 * process (com.sun.net.httpserver), on this machine, answers from the articles it holds, in the
 * json the search reads ({"status": 200, "data": ...}); each feed request gets the next page of
 * eight, going round the articles. The articles' addresses are pages of this server. The
 * "search.news.server" setting (NewsServerAddress) points the search at it.
 */
package server.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SearchNewsServer {
    private static final int PAGE_SIZE = 8;
    /** The articles are the places crossed with the news of each. */
    private static final String[] PLACES = {"City", "Harbour", "Airport", "University", "Stadium",
            "Market", "Museum", "Hospital"};
    private static final String[][] NEWS = {
            {"%s opens a new wing", "Metro News"},
            {"%s changes its opening hours", "Metro News"},
            {"Volunteers clean up the %s area", "Community Desk"},
            {"%s wins a national award", "Culture Weekly"},
            {"%s plans a solar roof", "Energy Post"},
    };
    private static final int ARTICLES = PLACES.length * NEWS.length;
    private static final String[] HOT_NEWS = {
            "Election results expected tonight",
            "Storm warning for the northern islands",
            "Central bank holds interest rates",
            "Football star signs record transfer",
    };
    private static SearchNewsServer sRunning;

    private final HttpServer server;
    private final String base;
    private int nextArticle;

    private SearchNewsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 for any free one), or returns the one running. */
    public static synchronized SearchNewsServer start(int port) throws IOException {
        if (sRunning == null) {
            sRunning = new SearchNewsServer(port);
        }
        return sRunning;
    }

    /** The address to send requests to, such as "http://127.0.0.1:8790". */
    public String getBaseUrl() {
        return base;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.server.stop(0);
            sRunning = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Object data = route(path);
            if (data == null) {
                status = 404;
                body = "{\"status\":404,\"message\":\"not found\"}";
            } else if (data instanceof String) {
                type = "text/html; charset=utf-8";
                body = (String) data;
            } else {
                body = new JSONObject().put("status", 200).put("message", "ok").put("data", data).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"status\":500}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path) throws JSONException {
        switch (path) {
            case "/newsAggreg/api/multiSource":
                return new JSONObject().put("enabled", "1").put("openMode", "1");
            case "/multifeedapi/content/navigation/list":
                return new JSONObject().put("navigations", new JSONArray().put(new JSONObject()
                        .put("id", 1).put("name", "For you").put("navbarIds", new JSONArray().put(1).put(2))));
            case "/multifeedapi/content/recommendation":
                return nextPage();
            case "/multifeedapi/content/topic/location/list":
                return hotNews();
            default:
                if (path.startsWith("/article/")) {
                    return article(path.substring("/article/".length()));
                }
                return null;
        }
    }

    private synchronized JSONObject nextPage() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < PAGE_SIZE; i++) {
            int n = (nextArticle + i) % ARTICLES;
            list.put(new JSONObject()
                    .put("id", "n" + n)
                    .put("title", title(n))
                    .put("author", NEWS[n % NEWS.length][1])
                    .put("contentProvider", "stand-in")
                    .put("summary", title(n))
                    .put("contentUrl", base + "/article/n" + n)
                    .put("coverImages", new JSONArray()));
        }
        nextArticle = (nextArticle + PAGE_SIZE) % ARTICLES;
        return new JSONObject().put("groupId", "search").put("requestId", "r" + System.nanoTime()).put("list", list);
    }

    private JSONObject hotNews() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < HOT_NEWS.length; i++) {
            list.put(new JSONObject()
                    .put("id", i + 1)
                    .put("contentId", 100 + i)
                    .put("description", HOT_NEWS[i])
                    .put("author", "Hot news")
                    .put("contentUrl", base + "/article/h" + (100 + i))
                    .put("coverImageList", new JSONArray()));
        }
        JSONObject model = new JSONObject()
                .put("position", 1)
                .put("info", new JSONArray().put(new JSONObject().put("list", list)));
        return new JSONObject().put("hotSpecialTopicType", 2)
                .put("hotSpecialTopicModelList", new JSONArray().put(model));
    }

    private static String article(String id) {
        String title = null;
        if (id.startsWith("n")) {
            int n = parse(id.substring(1));
            title = n >= 0 && n < ARTICLES ? title(n) : null;
        } else if (id.startsWith("h")) {
            int n = parse(id.substring(1)) - 100;
            title = n >= 0 && n < HOT_NEWS.length ? HOT_NEWS[n] : null;
        }
        return title == null ? null : "<html><body><h1>" + title + "</h1></body></html>";
    }

    private static String title(int n) {
        return String.format(NEWS[n % NEWS.length][0], PLACES[n / NEWS.length]);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
