/*
 * Stand-in for the theme store's server, which can't be had: a small in-process HTTP server
 * (com.sun.net.httpserver) that answers the store's catalogue, detail, search, topic, wallpaper,
 * DIY theme, icon pack, video show and download requests from the themes and wallpapers it holds, in the json the app's parsers
 * read ({"status": 200, "data": ...}). start() points the app at it through the "theme.server"
 * setting (http://localhost:PORT/theme). Payments are not served: a purchase check answers that
 * nothing was bought, and the purchase records hold only what a test recorded with
 * recordPurchase. A paid theme's file is sold, not given: its download is refused with 402
 * (Payment Required) until a purchase of the theme is recorded (the app's download names no user,
 * so a recorded purchase of the theme is what the stand-in can check).
 */
package themestore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeStoreServer {

    /** A theme or wallpaper of the store. */
    public static class Item {
        public final int id;
        public final String name;
        public final String author;
        public final String type;
        public final String tag;
        public final boolean free;
        public final double price;
        public int downloadCount;

        public Item(int id, String name, String author, String type, String tag, boolean free, double price, int downloadCount) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.type = type;
            this.tag = tag;
            this.free = free;
            this.price = price;
            this.downloadCount = downloadCount;
        }
    }

    /** A 1x1 blue PNG, the picture of every cover, preview and wallpaper. */
    private static final byte[] PNG = {(byte) -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0,
            1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, (byte) -60, (byte) -119, 0, 0, 0, 13, 73, 68, 65, 84, 120,
            (byte) -100, 99, (byte) -80, 15, (byte) -36, (byte) -6, 31, 0, 4, 93, 2, 69, (byte) -17, 22, (byte) -47,
            (byte) -4, 0, 0, 0, 0, 73, 69, 78, 68, (byte) -82, 66, 96, (byte) -126};

    private final List<Item> themes = new ArrayList<>();
    private final List<Item> wallpapers = new ArrayList<>();
    private final List<Item> videos = new ArrayList<>();
    private final List<Item> iconPacks = new ArrayList<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, List<Integer>> purchases = new HashMap<>();
    private HttpServer server;
    private String base;

    public ThemeStoreServer() {
        themes.add(new Item(101, "Blue Ocean", "Studio A", "normal", "nature", true, 0, 120));
        themes.add(new Item(102, "Night City", "Studio B", "normal", "city", true, 0, 340));
        themes.add(new Item(103, "Golden Hour", "Studio A", "normal", "nature", false, 1.99, 56));
        themes.add(new Item(104, "My Flowers", "Studio C", "diy", "flower", true, 0, 12));
        wallpapers.add(new Item(201, "Mountains", "Studio A", "nature", "nature", true, 0, 80));
        wallpapers.add(new Item(202, "Skyline", "Studio B", "city", "city", true, 0, 95));
        wallpapers.add(new Item(203, "Meadow", "Studio C", "nature", "nature", true, 0, 40));
        videos.add(new Item(301, "Waves", "Studio A", "video", "nature", true, 0, 70));
        videos.add(new Item(302, "Neon", "Studio B", "video", "city", true, 0, 30));
        iconPacks.add(new Item(401, "Round Icons", "Studio A", "icon", "round", true, 0, 25));
        iconPacks.add(new Item(402, "Square Icons", "Studio C", "icon", "square", true, 0, 15));
    }

    public List<Item> getThemes() {
        return themes;
    }

    /** Starts on a free port of this machine and points the app's "theme.server" setting at it. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/theme", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/theme";
        System.setProperty("theme.server", base);
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("theme.server");
    }

    /** How often a path (without the base) was asked for. */
    public int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/theme".length());
        synchronized (hits) {
            hits.put(path, hits(path) + 1);
        }
        Map<String, String> params = params(exchange);
        try {
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
                return;
            }
            String json;
            switch (path) {
                case "/apk/theme/query":
                    json = themeList(params);
                    break;
                case "/apk/public/querySingleResource":
                    json = detail(intParam(params, "id", -1));
                    break;
                case "/apk/wallpaper/query":
                case "/apk/wallpaper/queryInRandom":
                    json = wallpaperList(params);
                    break;
                case "/apk/public/queryIconList":
                    json = iconList(params);
                    break;
                case "/apk/ugc/query":
                    json = diyList(params);
                    break;
                case "/apk/search/resource":
                case "/apk/search/similarResource":
                    json = search(params);
                    break;
                case "/apk/search/getSearchRank":
                    json = ok("[{\"keyWord\":\"nature\"},{\"keyWord\":\"city\"}]");
                    break;
                case "/apk/videoShow/query":
                    json = videoList(params);
                    break;
                case "/apk/topic/query":
                    json = ok("[{\"id\":1,\"name\":\"Nature\",\"coverImgPath\":\"" + base + "/files/t1.png\",\"styleType\":1},"
                            + "{\"id\":2,\"name\":\"City\",\"coverImgPath\":\"" + base + "/files/t2.png\",\"styleType\":1}]");
                    break;
                case "/apk/topic/queryById":
                    json = topicThemes(intParam(params, "id", intParam(params, "topicId", 0)));
                    break;
                case "/apk/payment/record":
                    json = purchaseRecords(params.get("userId"));
                    break;
                case "/apk/payment/check":
                case "/apk/userHty/getTrialHistory":
                    json = ok("[]");
                    break;
                default:
                    json = "{\"status\":404}";
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Item find(List<Item> items, int id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private String themeList(Map<String, String> params) {
        List<Item> list = new ArrayList<>();
        String tag = params.get("tag");
        String type = params.get("type");
        for (Item item : themes) {
            if ((tag == null || tag.equals(item.tag)) && (type == null || type.equals(item.type))) {
                list.add(item);
            }
        }
        if (params.get("sort") != null) {
            list.sort((a, b) -> b.downloadCount - a.downloadCount);
        }
        List<Item> page = page(list, params);
        return ok("{\"count\":" + list.size() + ",\"themeList\":" + array(page) + "}");
    }

    /** The DIY themes, the ones made by users, in the list the DIY screen reads. */
    private String diyList(Map<String, String> params) {
        List<Item> list = new ArrayList<>();
        for (Item item : themes) {
            if ("diy".equals(item.type)) {
                list.add(item);
            }
        }
        return ok("{\"count\":" + list.size() + ",\"ugcList\":" + array(page(list, params)) + "}");
    }

    /** The icon packs a DIY theme is made with; each file is a theme file holding its icons. */
    private String iconList(Map<String, String> params) {
        StringBuilder list = new StringBuilder();
        for (Item item : page(iconPacks, params)) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(item.id).append(",\"md5\":\"\"")
                    .append(",\"thumbnailPath\":\"").append(base).append("/files/").append(item.id).append(".png\"")
                    .append(",\"filePath\":\"").append(base).append("/files/").append(item.id).append(".zth\"}");
        }
        return ok("{\"count\":" + iconPacks.size() + ",\"iconList\":[" + list + "]}");
    }

    private String wallpaperList(Map<String, String> params) {
        List<Item> page = page(wallpapers, params);
        return ok("{\"count\":" + wallpapers.size() + ",\"wallpaperList\":" + array(page) + "}");
    }

    private String videoList(Map<String, String> params) {
        StringBuilder list = new StringBuilder();
        for (Item item : page(videos, params)) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(item.id).append(",\"name\":\"").append(item.name)
                    .append("\",\"size\":").append(videoFile(item).length).append(",\"md5\":\"\"")
                    .append(",\"thumbnailPath\":\"").append(base).append("/files/").append(item.id).append(".png\"")
                    .append(",\"detailPath\":\"").append(base).append("/files/").append(item.id).append("_1.png\"")
                    .append(",\"videoPath\":\"").append(base).append("/files/").append(item.id).append(".vs\"}");
        }
        return ok("{\"count\":" + videos.size() + ",\"list\":[" + list + "]}");
    }

    private String search(Map<String, String> params) {
        String key = params.get("keyWord");
        List<Item> source = "wallpaper".equals(params.get("resType")) ? wallpapers : themes;
        List<Item> list = new ArrayList<>();
        for (Item item : source) {
            String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
            if (item.name.toLowerCase(Locale.ROOT).contains(k) || item.tag.equals(k) || item.author.toLowerCase(Locale.ROOT).equals(k)) {
                list.add(item);
            }
        }
        return ok("{\"total\":" + list.size() + ",\"list\":" + array(page(list, params)) + "}");
    }

    private String topicThemes(int topicId) {
        String tag = topicId == 2 ? "city" : "nature";
        List<Item> list = new ArrayList<>();
        for (Item item : themes) {
            if (item.tag.equals(tag)) {
                list.add(item);
            }
        }
        return ok("{\"count\":" + list.size() + ",\"list\":" + array(list) + "}");
    }

    private String detail(int id) {
        Item item = find(themes, id);
        if (item == null) {
            item = find(wallpapers, id);
        }
        if (item == null) {
            return "{\"status\":404}";
        }
        String ext = "diy".equals(item.type) ? "zth" : "xth";
        return ok("{\"id\":" + item.id + ",\"name\":\"" + item.name + "\",\"author\":\"" + item.author
                + "\",\"size\":" + themeFile(item).length + ",\"downloadCount\":" + item.downloadCount
                + ",\"praiseCount\":" + item.downloadCount / 2 + ",\"description\":\"" + item.name + " by " + item.author
                + "\",\"flUrl\":\"" + base + "/files/" + item.id + "." + ext + "\",\"cvURL\":\"" + base + "/files/" + item.id + ".png\""
                + ",\"isFree\":" + (item.free ? 1 : 0) + (item.free ? "" : ",\"price\":" + item.price + ",\"currency\":\"USD\"")
                + ",\"dtURL\":[\"" + base + "/files/" + item.id + "_1.png\",\"" + base + "/files/" + item.id + "_2.png\"]"
                + ",\"tag\":[\"" + item.tag + "\"]}");
    }

    private List<Item> page(List<Item> list, Map<String, String> params) {
        int pageSize = Math.max(1, intParam(params, "pageSize", list.size() == 0 ? 1 : list.size()));
        int pageNum = Math.max(1, intParam(params, "pageNum", 1));
        int from = Math.min(list.size(), (pageNum - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private String array(List<Item> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Item item : items) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("{\"id\":").append(item.id)
                    .append(",\"name\":\"").append(item.name).append('"')
                    .append(",\"author\":\"").append(item.author).append('"')
                    .append(",\"type\":\"").append(item.type).append('"')
                    .append(",\"tag\":[\"").append(item.tag).append("\"]")
                    .append(",\"thumbnailPath\":\"").append(base).append("/files/").append(item.id).append(".png\"")
                    .append(",\"coverImgPath\":\"").append(base).append("/files/").append(item.id).append(".png\"")
                    .append(",\"md5\":\"\",\"publishTime\":\"0\",\"downloadCount\":").append(item.downloadCount)
                    .append(",\"isFree\":").append(item.free ? 1 : 0);
            if (!item.free) {
                sb.append(",\"price\":").append(item.price).append(",\"currency\":\"USD\"");
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    /** A theme file: a zip with the theme's wallpapers, previews and icon config. */
    byte[] themeFile(Item item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : new String[]{"wallpaper/wallpaper.png", "wallpaper/lockscreen_wallpaper.png",
                        "preview/preview_launcher_0.png", "preview/preview_lockscreen_0.png", "icons/icon_mask.png"}) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(PNG);
                    zip.closeEntry();
                }
                zip.putNextEntry(new ZipEntry("icons.xml"));
                zip.write(("<?xml version='1.0' encoding='UTF-8' ?><icons><theme name=\"" + item.name + "\"/></icons>")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A video show file: a zip with the call screen's video and its ringtone. */
    byte[] videoFile(Item item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                String name = item.name.toLowerCase(Locale.ROOT);
                zip.putNextEntry(new ZipEntry(name + "/" + name + ".mp4"));
                zip.write(("video " + item.id).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(name + "/" + name + ".mp3"));
                zip.write(("ring " + item.id).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", PNG);
            return;
        }
        int dot = name.lastIndexOf('.');
        Item item = null;
        try {
            item = find(themes, Integer.parseInt(name.substring(0, dot < 0 ? name.length() : dot)));
            if (item == null) {
                item = find(iconPacks, Integer.parseInt(name.substring(0, dot < 0 ? name.length() : dot)));
            }
        } catch (NumberFormatException ignored) {
        }
        if (name.endsWith(".vs")) {
            Item video = find(videos, Integer.parseInt(name.substring(0, dot)));
            if (video != null) {
                video.downloadCount++;
                send(exchange, 200, "application/octet-stream", videoFile(video));
                return;
            }
        }
        if (item == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (!item.free && !bought(item.id)) {
            send(exchange, 402, "text/plain", new byte[0]);
            return;
        }
        item.downloadCount++;
        send(exchange, 200, "application/octet-stream", themeFile(item));
    }

    private void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Only a test records a purchase; the records then list it for that user. */
    public void recordPurchase(long userId, int resourceId) {
        synchronized (purchases) {
            purchases.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>()).add(resourceId);
        }
    }

    private boolean bought(int resourceId) {
        synchronized (purchases) {
            for (List<Integer> ids : purchases.values()) {
                if (ids.contains(resourceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String purchaseRecords(String userId) {
        StringBuilder list = new StringBuilder();
        synchronized (purchases) {
            List<Integer> ids = purchases.get(userId);
            if (ids != null) {
                for (int id : ids) {
                    Item item = find(themes, id);
                    for (String resolution : new String[]{"1280*720", "1920*1080"}) {
                        if (list.length() > 0) {
                            list.append(',');
                        }
                        list.append("{\"goodId\":").append(id).append(",\"resolution\":\"")
                                .append(resolution).append("\",\"status\":0");
                        if (item != null) {
                            list.append(",\"name\":\"").append(item.name).append("\",\"thumbnailPath\":\"")
                                    .append(base).append("/files/").append(id).append(".png\"");
                        }
                        list.append('}');
                    }
                }
            }
        }
        return ok("{\"list\":[" + list + "]}");
    }

    private static String ok(String data) {
        return "{\"status\":200,\"data\":" + data + "}";
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    /** The query's parameters and those of a form body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
                parse(body.toString("UTF-8"), map);
            }
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (Exception ignored) {
            }
        }
    }
}
