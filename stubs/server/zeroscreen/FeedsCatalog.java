/*
 * Stand-in for the servers of the minus-one screen, which can't be had: the catalogue the
 * in-process server answers from, and the answers' rules. It holds news by tab, authors, cities
 * with their climate, sports teams with a match schedule, greetings, and what each user follows
 * or clicked.
 */
package server.zeroscreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class FeedsCatalog {
    /** A news tab: its id and name. Tab ids are also the news categories. */
    private static final String[][] TABS = {{"1", "World"}, {"2", "Sports"}, {"3", "Tech"}, {"4", "Life"}};
    private static final String[][] AUTHORS = {{"101", "Daily Wire Desk", "World news every hour"},
            {"102", "Score Line", "Results and stories from every pitch"},
            {"103", "Byte Report", "Gadgets, apps and the people behind them"},
            {"104", "Good Living", "Food, travel and health"}};
    private static final String[] SUBJECTS = {"Council", "Team", "Startup", "Chef", "City", "Coach", "Phone", "Garden"};
    private static final String[] EVENTS = {"announces plan", "wins final", "opens new lab", "shares recipe",
            "reopens park", "names captain", "gets update", "blooms early"};
    private static final int NEWS_PER_TAB = 40;
    /** placeId, city, latitude, longitude, mean temperature (C), weather icon code. */
    private static final Object[][] CITIES = {
            {"lagos-ng", "Lagos", 6.52, 3.38, 28, 30},
            {"nairobi-ke", "Nairobi", -1.29, 36.82, 19, 28},
            {"delhi-in", "New Delhi", 28.61, 77.21, 25, 32},
            {"dhaka-bd", "Dhaka", 23.81, 90.41, 26, 12},
            {"cairo-eg", "Cairo", 30.04, 31.24, 22, 32}};
    /** teamId, name, sportId ("1" football, "2" basketball). */
    private static final Object[][] TEAMS = {
            {11, "Lagos United", "1"}, {12, "Nairobi Stars", "1"}, {13, "Cairo Falcons", "1"}, {14, "Accra Lions", "1"},
            {21, "Delhi Giants", "2"}, {22, "Dhaka Rockets", "2"}, {23, "Lagos Hoopers", "2"}, {24, "Kampala Kings", "2"}};
    private static final String[] GREETINGS = {"Good morning", "Good afternoon", "Good evening"};
    private static final String[] SOULS = {"Small steps still move you forward.", "Take a breath; the day can wait a minute.",
            "Kindness is never wasted."};
    static final byte[] IMAGE = solidPng(0xFF5B8DEF);

    private final String base;
    private final Map<String, Set<Integer>> follows = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();

    FeedsCatalog(String base) {
        this.base = base;
    }

    // ------------------------------------------------------------------ news

    JSONObject interval() throws JSONException {
        return new JSONObject().put("intervalMin", 1).put("configSwitch", 1).put("retryInterval", 30);
    }

    /** How the app is to ask for news and read the answer (its mapping language). */
    JSONObject sourceConfig() throws JSONException {
        JSONObject request = new JSONObject()
                .put("gaid", "parameter_gaid_end").put("appId", "ZeroScreen")
                .put("language", "parameter_language_end").put("pageSize", 8)
                .put("pageNum", "parameter_page_end").put("navbarId", "parameter_navbarId_end")
                .put("requestId", "parameter_requestId_end").put("timestamp", "parameter_currentTime_end");
        JSONObject response = new JSONObject()
                .put("out_groupId", "data_obj->groupId_string").put("out_requestId", "data_obj->requestId_string")
                .put("data", "data_obj->list_array").put("title", "title_string").put("newsId", "id_long")
                .put("source", "author_string").put("clickUrl", "contentUrl_string")
                .put("publishTime", "publishTime_string").put("imageUrl", "coverImages_array")
                .put("authorId", "authorId_long").put("contentProvider", "contentProvider_string")
                .put("type", "type_string").put("inBoundType", "inBoundType_int")
                .put("category", "category_string").put("tracker", "trackData_obj");
        return new JSONObject().put("requestSource", "LauncherNews").put("requestType", "POST")
                .put("requestUrl", base + "/multifeedapi/content/recommendation")
                .put("requestStr", request.toString()).put("responseStr", response)
                .put("mappingRules", new JSONObject().put("default_page", 1))
                .put("enabled", 1).put("openMode", 1).put("expireTime", 120)
                .put("requestHeader", new JSONObject().put("Content-Type", "application/json"))
                .put("reference", "&appId=zeroscreenH5");
    }

    JSONObject navigation() throws JSONException {
        JSONArray tabs = new JSONArray();
        for (String[] tab : TABS) {
            tabs.put(new JSONObject().put("id", Integer.parseInt(tab[0])).put("name", tab[1])
                    .put("contentType", "news").put("distributeType", "1")
                    .put("navbarIds", new JSONArray().put(Long.parseLong(tab[0]))));
        }
        return new JSONObject().put("navigations", tabs);
    }

    /** News item n (0-based) of tab t. Ids are t * 1000 + n, newest first. */
    private JSONObject article(int tab, int n) throws JSONException {
        long id = tab * 1000L + n;
        String[] author = AUTHORS[tab - 1];
        int pick = (tab * 7 + n) % SUBJECTS.length;
        return new JSONObject().put("id", id)
                .put("title", TABS[tab - 1][1] + ": " + SUBJECTS[pick] + " " + EVENTS[pick] + " (" + (n + 1) + ")")
                .put("author", author[1]).put("authorId", Long.parseLong(author[0]))
                .put("contentUrl", base + "/article/" + id)
                .put("publishTime", String.valueOf(System.currentTimeMillis() - n * 3_600_000L))
                .put("coverImages", new JSONArray().put(base + "/image/" + id + ".png"))
                .put("contentProvider", "LauncherNews").put("type", n % 5 == 4 ? "video" : "news")
                .put("inBoundType", 0).put("category", TABS[tab - 1][1].toLowerCase(Locale.US))
                .put("trackData", new JSONObject().put("pos", n));
    }

    private static int tabOf(long newsId) {
        return (int) (newsId / 1000);
    }

    /** A page of a tab's news; an unknown tab (such as -1, the hot news tab) mixes all tabs. */
    JSONObject news(int tab, int page, int size) throws JSONException {
        JSONArray list = new JSONArray();
        int from = Math.max(0, page - 1) * size;
        for (int i = from; i < from + size; i++) {
            if (tab >= 1 && tab <= TABS.length) {
                if (i < NEWS_PER_TAB) {
                    list.put(article(tab, i));
                }
            } else if (i < NEWS_PER_TAB * TABS.length) {
                list.put(article(i % TABS.length + 1, i / TABS.length));
            }
        }
        return new JSONObject().put("groupId", "g" + tab).put("requestId", "r" + page).put("list", list);
    }

    /** The hot news after the given one (0 for the first), most clicked first, then newest. */
    JSONObject hotNews(int afterId, int size) throws JSONException {
        JSONArray list = new JSONArray();
        boolean started = afterId == 0;
        for (int n = 0; n < 10 && list.length() < size; n++) {
            for (int tab = 1; tab <= TABS.length && list.length() < size; tab++) {
                JSONObject item = article(tab, n);
                int id = (int) item.getLong("id");
                if (!started) {
                    started = id == afterId;
                    continue;
                }
                list.put(new JSONObject().put("id", id).put("contentId", id)
                        .put("description", item.getString("title")).put("author", item.getString("author"))
                        .put("contentUrl", item.getString("contentUrl")).put("coverImageList", item.getJSONArray("coverImages"))
                        .put("language", "en").put("origPublishTime", Long.parseLong(item.getString("publishTime"))));
            }
        }
        JSONObject topic = new JSONObject().put("template", "1").put("opentype", "1").put("position", 0)
                .put("info", new JSONArray().put(new JSONObject().put("list", list)));
        return new JSONObject().put("openType", 1).put("hotSpecialTopicModelList", new JSONArray().put(topic));
    }

    /** The videos to play after the given news: the tab's next video items. */
    JSONObject videos(String newsId) throws JSONException {
        long id = parseLong(newsId, 1000);
        int tab = Math.max(1, Math.min(TABS.length, tabOf(id)));
        JSONArray list = new JSONArray();
        for (int n = (int) (id % 1000) + 1; n < NEWS_PER_TAB && list.length() < 6; n++) {
            JSONObject item = article(tab, n);
            if ("video".equals(item.getString("type"))) {
                list.put(item);
            }
        }
        return new JSONObject().put("groupId", "v" + tab).put("requestId", "v" + id).put("list", list);
    }

    JSONObject author(String authorId) throws JSONException {
        for (String[] author : AUTHORS) {
            if (author[0].equals(authorId)) {
                return new JSONObject().put("authorName", author[1]).put("about", author[2])
                        .put("headImage", base + "/image/author" + author[0] + ".png");
            }
        }
        return null;
    }

    JSONObject authorNews(String authorId, int page, int size) throws JSONException {
        int tab = 0;
        for (int i = 0; i < AUTHORS.length; i++) {
            if (AUTHORS[i][0].equals(authorId)) {
                tab = i + 1;
            }
        }
        JSONArray list = new JSONArray();
        int from = Math.max(0, page - 1) * size;
        for (int i = from; tab > 0 && i < Math.min(from + size, NEWS_PER_TAB); i++) {
            list.put(article(tab, i));
        }
        return new JSONObject().put("total", tab > 0 ? NEWS_PER_TAB : 0).put("list", list);
    }

    /** Counts a click; hot news are ordered by nothing else, so this only keeps the tally. */
    synchronized void track(JSONObject report) {
        String newsId = report.optString("newsId");
        if (!newsId.isEmpty()) {
            clicks.merge(newsId, 1, Integer::sum);
        }
    }

    synchronized int clicks(String newsId) {
        return clicks.getOrDefault(newsId, 0);
    }

    String articlePage(String id) {
        try {
            long newsId = Long.parseLong(id);
            JSONObject item = article(Math.max(1, Math.min(TABS.length, tabOf(newsId))), (int) (newsId % 1000));
            return "<html><head><title>" + item.getString("title") + "</title></head><body><h1>"
                    + item.getString("title") + "</h1><p>" + item.getString("author") + "</p></body></html>";
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ weather

    private static Object[] city(String placeId) {
        for (Object[] city : CITIES) {
            if (city[0].equals(placeId)) {
                return city;
            }
        }
        return null;
    }

    /** The known city nearest to "latitude,longitude". */
    JSONObject locationPoint(String geocode) throws JSONException {
        String[] parts = geocode.split(",");
        double lat = Double.parseDouble(parts[0]);
        double lon = parts.length > 1 ? Double.parseDouble(parts[1]) : 0;
        Object[] nearest = CITIES[0];
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = (double) city[2] - lat;
            double dLon = (double) city[3] - lon;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return new JSONObject().put("location", new JSONObject().put("city", nearest[1]).put("placeId", nearest[0]));
    }

    private static int temperature(int celsius, String units) {
        return "e".equals(units) ? Math.round(celsius * 9 / 5f + 32) : celsius;
    }

    /** The day's curve: coolest before dawn, warmest mid-afternoon, 8 degrees apart. */
    private static int temperatureAt(Object[] city, int hour, int dayOffset) {
        int mean = (int) city[4] + (dayOffset % 3) - 1;
        return mean + (int) Math.round(4 * Math.sin((hour - 9) * Math.PI / 12));
    }

    JSONObject currentWeather(String placeId, String units) throws JSONException {
        Object[] city = city(placeId);
        if (city == null) {
            return null;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int mean = (int) city[4];
        return new JSONObject().put("temperature", temperature(temperatureAt(city, hour, 1), units))
                .put("temperatureMax24Hour", temperature(mean + 4, units))
                .put("temperatureMin24Hour", temperature(mean - 4, units))
                .put("iconCode", city[5]);
    }

    JSONObject forecast(String placeId, String units) throws JSONException {
        Object[] city = city(placeId);
        if (city == null) {
            return null;
        }
        JSONArray max = new JSONArray();
        JSONArray min = new JSONArray();
        JSONArray icons = new JSONArray();
        JSONArray temps = new JSONArray();
        for (int day = 0; day < 5; day++) {
            max.put(temperature(temperatureAt(city, 15, day + 1), units));
            min.put(temperature(temperatureAt(city, 3, day + 1), units));
            icons.put((int) city[5] + day % 2).put(29 + day % 2);
            temps.put(temperature(temperatureAt(city, 15, day + 1), units)).put(temperature(temperatureAt(city, 3, day + 1), units));
        }
        return new JSONObject().put("temperatureMax", max).put("temperatureMin", min)
                .put("daypart", new JSONArray().put(new JSONObject().put("iconCode", icons).put("temperature", temps)));
    }

    // ------------------------------------------------------------------ sports

    private synchronized Set<Integer> followed(String userId) {
        return follows.computeIfAbsent(userId, key -> new HashSet<>());
    }

    synchronized void follow(String userId, int teamId, boolean add) {
        if (add) {
            followed(userId).add(teamId);
        } else {
            followed(userId).remove(teamId);
        }
    }

    /** Every team of the sport ("" for all), marked followed or not for the user. */
    JSONArray teams(String userId, String sportId) throws JSONException {
        Set<Integer> mine = followed(userId);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        JSONArray list = new JSONArray();
        for (Object[] team : TEAMS) {
            if (!sportId.isEmpty() && !sportId.equals(team[2])) {
                continue;
            }
            int live = 0;
            JSONArray matches = matches((String) team[2], today);
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                if (match.getInt("status") == 2 && (match.getString("homeTeamName").equals(team[1])
                        || match.getString("awayTeamName").equals(team[1]))) {
                    live++;
                }
            }
            list.put(new JSONObject().put("teamId", team[0]).put("teamName", team[1])
                    .put("teamLogo", base + "/image/team" + team[0] + ".png")
                    .put("isFollowed", mine.contains((int) team[0]) ? 1 : 0)
                    .put("matchLiveCount", live).put("matchRecentCount", 1));
        }
        return list;
    }

    /**
     * A sport's matches of the day ("yyyy-MM-dd", today when empty): two a day, the teams paired
     * by the day of the year, kick-off at 14:00 and 19:00; each is finished two hours after.
     */
    JSONArray matches(String sportId, String date) throws JSONException {
        Calendar day = Calendar.getInstance();
        if (!date.isEmpty()) {
            try {
                day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException("bad date " + date);
            }
        }
        Object[][] teams = new Object[4][];
        int count = 0;
        for (Object[] team : TEAMS) {
            if (team[2].equals(sportId) && count < 4) {
                teams[count++] = team;
            }
        }
        JSONArray list = new JSONArray();
        if (count < 4) {
            return list;
        }
        int shift = day.get(Calendar.DAY_OF_YEAR) % 3 + 1;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int m = 0; m < 2; m++) {
            Object[] home = teams[m * 2 % 4];
            Object[] away = teams[(m * 2 + shift) % 4 == m * 2 % 4 ? (m * 2 + 1) % 4 : (m * 2 + shift) % 4];
            Calendar kickoff = (Calendar) day.clone();
            kickoff.set(Calendar.HOUR_OF_DAY, m == 0 ? 14 : 19);
            kickoff.set(Calendar.MINUTE, 0);
            kickoff.set(Calendar.SECOND, 0);
            long start = kickoff.getTimeInMillis();
            int status = now < start ? 1 : now < start + 7_200_000L ? 2 : 3;
            int seed = day.get(Calendar.DAY_OF_YEAR) + m;
            int scale = "2".equals(sportId) ? 40 + seed % 30 : seed % 4;
            list.put(new JSONObject().put("id", day.get(Calendar.DAY_OF_YEAR) * 10 + m + Integer.parseInt(sportId) * 10000)
                    .put("tournamentName", "2".equals(sportId) ? "City Basketball League" : "Continental Cup")
                    .put("homeTeamName", home[1]).put("homeTeamLogo", base + "/image/team" + home[0] + ".png")
                    .put("awayTeamName", away[1]).put("awayTeamLogo", base + "/image/team" + away[0] + ".png")
                    .put("homeTeamScore", status == 1 ? 0 : scale + seed % 3)
                    .put("awayTeamScore", status == 1 ? 0 : scale + (seed + 1) % 2)
                    .put("status", status).put("matchTime", format.format(kickoff.getTime())));
        }
        return list;
    }

    /** Today's matches of every sport, each marked with the user's followed teams. */
    JSONArray recommendedMatches(String userId) throws JSONException {
        Set<Integer> mine = followed(userId);
        JSONArray list = new JSONArray();
        for (String sport : new String[]{"1", "2"}) {
            JSONArray matches = matches(sport, "");
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                match.put("homeTeamFollow", mine.contains(teamId(match.getString("homeTeamName"))));
                match.put("awayTeamFollow", mine.contains(teamId(match.getString("awayTeamName"))));
                list.put(match);
            }
        }
        return list;
    }

    private static int teamId(String name) {
        for (Object[] team : TEAMS) {
            if (team[1].equals(name)) {
                return (int) team[0];
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ greetings

    /** The words for the hour of the time: a greeting of that part of the day and a saying. */
    JSONObject greetings(long time) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int part = hour < 12 ? 0 : hour < 18 ? 1 : 2;
        String[] types = {"morning", "afternoon", "evening"};
        return new JSONObject().put("holiday", new JSONArray())
                .put("typeVersion", calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR))
                .put("greeting", new JSONArray().put(new JSONObject().put("name", GREETINGS[part]).put("typeName", types[part])))
                .put("soul", new JSONArray().put(new JSONObject()
                        .put("name", SOULS[calendar.get(Calendar.DAY_OF_YEAR) % SOULS.length]).put("typeName", "soul")));
    }

    // ------------------------------------------------------------------ helpers

    private static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A 16x16 PNG of one colour (ARGB), served for every picture. */
    private static byte[] solidPng(int argb) {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(argb >> 16 & 0xFF);
                raw.write(argb >> 8 & 0xFF);
                raw.write(argb & 0xFF);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0});
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        chunk(png, "IDAT", data);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xFF);
        out.write(value >>> 8 & 0xFF);
        out.write(value & 0xFF);
    }
}
