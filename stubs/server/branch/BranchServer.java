/*
 * Stand-in for the Branch search server: a small in-process HTTP server on this machine. It holds
 * the apps it can find and the remote configuration it hands the SDK, and answers the SDK's
 * endpoints from them: app store search (GET /v1/appstore?q=..., apps under "values") and search
 * (POST /v1/search, apps under "results") return the held apps whose name contains the query, each answer carrying the remote
 * configuration ("api_remote_configuration"); ping and analytics are accepted and kept. The
 * bundle (POST /v1/bundle) is the database the SDK's post-processing and local search run on, in
 * the SDK's bundle format (a json list of CREATE/UPDATE actions with SQL statements, queries and
 * setup/teardown statements): a catalog table of the held apps with their store details, the
 * app_store query that joins the apps of a store answer ("values", put into a results table by
 * the setup statement, one row per value) to the catalog, and the local_search query over the
 * catalog's names and descriptions. Point the system property "branch.server" (BranchConfiguration.SERVER_PROPERTY)
 * at getUrl().
 */
package server.branch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BranchServer {

    /** One app the server can find. */
    public static final class App {
        public final String name;
        public final String packageName;
        public final String iconUrl;
        public final String deepLink;
        /** The store details the bundle's catalog holds. */
        public String description = "";
        public double rating;
        public long ratingsCount;
        public String downloads = "";
        public String size = "";

        public App(String name, String packageName, String iconUrl, String deepLink) {
            this.name = name;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.deepLink = deepLink;
        }

        public App details(String description, double rating, long ratingsCount, String downloads, String size) {
            this.description = description;
            this.rating = rating;
            this.ratingsCount = ratingsCount;
            this.downloads = downloads;
            this.size = size;
            return this;
        }
    }

    /** The bundle database the server hands out. */
    static final String BUNDLE_DB = "app_store";

    private final HttpServer server;
    private final List<App> apps = new CopyOnWriteArrayList<>();
    private volatile JSONObject remoteConfiguration = new JSONObject();
    /** The queries of the searches received, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    /** The bundle requests received, in order. */
    public final List<JSONObject> bundleRequests = new CopyOnWriteArrayList<>();
    /** The analytics payloads and pings received. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();

    private BranchServer(HttpServer server) {
        this.server = server;
    }

    public static BranchServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BranchServer branch = new BranchServer(http);
        http.createContext("/v1/appstore", exchange -> branch.answer(exchange, branch.search(param(exchange, "q"), param(exchange, "request_id"), "values")));
        http.createContext("/v1/search", exchange -> {
            String query = "";
            try {
                JSONObject request = new JSONObject(new String(branch.readBody(exchange), StandardCharsets.UTF_8));
                query = request.optString("user_query", request.optString("query"));
            } catch (Exception e) {
                branch.send(exchange, 400, new JSONObject().toString());
                return;
            }
            try {
                branch.answer(exchange, branch.search(query, UUID.randomUUID().toString(), "results").put("success", true));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        http.createContext("/v1/bundle", exchange -> {
            try {
                JSONObject request = new JSONObject(new String(branch.readBody(exchange), StandardCharsets.UTF_8));
                branch.bundleRequests.add(request);
                branch.send(exchange, 200, branch.bundle(request).toString());
            } catch (JSONException e) {
                branch.send(exchange, 400, new JSONObject().toString());
            }
        });
        http.createContext("/v1/ping", exchange -> {
            branch.uploads.add("ping " + exchange.getRequestURI().getRawQuery());
            branch.send(exchange, 200, "{}");
        });
        http.createContext("/v1/analytics", exchange -> {
            branch.uploads.add(new String(branch.readBody(exchange), StandardCharsets.UTF_8));
            branch.send(exchange, 200, "{}");
        });
        http.start();
        return branch;
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void addApp(App app) {
        apps.add(app);
    }

    /** The remote configuration handed out with every search answer from now on. */
    public void setRemoteConfiguration(JSONObject configuration) {
        remoteConfiguration = configuration;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject search(String query, String requestId, String listName) {
        queries.add(query);
        JSONArray results = new JSONArray();
        String needle = query.toLowerCase(Locale.ROOT);
        try {
            for (App app : apps) {
                if (needle.isEmpty() || !app.name.toLowerCase(Locale.ROOT).contains(needle)) continue;
                results.put(new JSONObject()
                        .put("app_name", app.name)
                        .put("app_store_id", app.packageName)
                        .put("app_icon_url", app.iconUrl)
                        .put("deep_links", new JSONArray().put(new JSONObject()
                                .put("name", app.name)
                                .put("destination_store_id", app.packageName)
                                .put("linking", new JSONArray().put(new JSONObject()
                                        .put("@type", "web").put("url", app.deepLink))))));
            }
            return new JSONObject()
                    .put("request_id", requestId == null ? UUID.randomUUID().toString() : requestId)
                    .put("search_query_string", query)
                    .put(listName, results);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bundle: the database is created unless the request names it among the SDK's databases,
     * then its catalog is refilled from the held apps and its queries are set.
     */
    private JSONObject bundle(JSONObject request) throws JSONException {
        boolean known = false;
        JSONArray dbs = request.optJSONArray("dbs");
        for (int i = 0; dbs != null && i < dbs.length(); i++) {
            known |= BUNDLE_DB.equals(dbs.getJSONObject(i).optString("db"));
        }
        JSONArray actions = new JSONArray();
        if (!known) {
            actions.put(new JSONObject().put("action", "CREATE").put("db", BUNDLE_DB)
                    .put("local_replicas_whitelist", new JSONArray()));
        }
        JSONArray rows = new JSONArray();
        for (App app : apps) {
            rows.put(new JSONArray().put(app.packageName).put(app.name).put(app.name.toLowerCase(Locale.ROOT))
                    .put(app.iconUrl).put(app.description).put(app.rating).put(app.ratingsCount)
                    .put(app.downloads).put(app.size)
                    .put(new JSONArray().put(new JSONObject().put("@type", "web").put("url", app.deepLink)).toString()));
        }
        JSONArray statements = new JSONArray()
                .put(new JSONObject().put("stmt", "CREATE TABLE IF NOT EXISTS store_apps (package_name TEXT PRIMARY KEY, "
                        + "name TEXT, normalized_name TEXT, image_url TEXT, description TEXT, average_rating REAL, "
                        + "ratings_count INTEGER, downloads_count TEXT, app_size TEXT, linking TEXT)"))
                .put(new JSONObject().put("stmt", "CREATE TABLE IF NOT EXISTS store_results (package_name TEXT, name TEXT, image_url TEXT)"))
                .put(new JSONObject().put("stmt", "DELETE FROM store_apps"))
                .put(new JSONObject().put("stmt", "INSERT INTO store_apps VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").put("values", rows));
        JSONObject queries = new JSONObject()
                .put("app_store", new JSONObject().put("binds", "").put("query",
                        "SELECT a.package_name AS entity_id, a.package_name, r.name, a.name AS app_name, "
                        + "COALESCE(NULLIF(r.image_url, ''), a.image_url) AS image_url, a.description, a.average_rating, "
                        + "a.ratings_count, a.downloads_count, a.app_size, a.linking "
                        + "FROM store_results r JOIN store_apps a ON a.package_name = r.package_name ORDER BY r.rowid"))
                .put("local_search", new JSONObject().put("binds", "user_query,user_query").put("query",
                        "SELECT package_name, name, description AS subtitle, image_url, linking AS links, 'local_search' AS container_type "
                        + "FROM store_apps "
                        + "WHERE normalized_name LIKE '%' || ? || '%' OR lower(description) LIKE '%' || ? || '%' ORDER BY name"));
        JSONObject setupTeardown = new JSONObject().put("app_store", new JSONObject().put("statements", new JSONArray()
                .put(new JSONObject().put("phase", "setup").put("order", 0).put("repeat_binds", true)
                        .put("query", "INSERT INTO store_results (package_name, name, image_url) VALUES (?, ?, ?)")
                        .put("binds", "app_store_id,app_name,app_icon_url"))
                .put(new JSONObject().put("phase", "teardown").put("order", 0)
                        .put("query", "DELETE FROM store_results").put("binds", ""))));
        actions.put(new JSONObject().put("action", "UPDATE").put("db", BUNDLE_DB).put("stmts", statements)
                .put("set_versions", new JSONObject().put("store_apps", String.valueOf(apps.size())))
                .put("set_queries", queries).put("set_setup_teardown_queries", setupTeardown));
        return new JSONObject().put("request_id", UUID.randomUUID().toString()).put("actions", actions);
    }

    private void answer(HttpExchange exchange, JSONObject body) throws IOException {
        try {
            body.put("api_remote_configuration", new JSONObject(remoteConfiguration.toString()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, body.toString());
    }

    private void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The request body; an encrypted one (AES/CBC with the configuration's data key and the
     * X-Branch-IV header, over zlib or gzip data) is decoded first.
     */
    private byte[] readBody(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String iv = exchange.getRequestHeaders().getFirst("X-Branch-IV");
        if (iv == null) return body;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String key = remoteConfiguration.optString("data_key");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(body);
            boolean gzip = plain.length > 1 && (plain[0] & 0xff) == 0x1f && (plain[1] & 0xff) == 0x8b;
            return readAll(gzip ? new GZIPInputStream(new ByteArrayInputStream(plain))
                    : new InflaterInputStream(new ByteArrayInputStream(plain)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
