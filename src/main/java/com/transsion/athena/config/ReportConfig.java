/*
 * Holds the reporting settings (period, size threshold, default upload URL with per-tid overrides,
 * retry schedule, path list, random delay range, geo and delete limits, time zone) and converts
 * them to and from a JSON object with short keys. fromJson and toJson use the same keys, so a
 * config written by toJson can be read back. fromJson returns null instead of throwing when a
 * required key is missing or malformed. canRetry, resetNextPlanTime and the retry setters share
 * nextPlanTime and retryCount to limit retries within one period window.
 */
package com.transsion.athena.config;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.transsion.athena.utils.AthenaLog;
import com.transsion.athena.utils.TidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportConfig {

    /**
     * Default period is 24 hours in milliseconds (86,400,000); a period of -1 makes canRetry
     * always allow.
     */
    private long period = 24 * 60 * 60 * 1000;
    private long threshold = 150000;
    private boolean once = true;
    private String url = "";
    private long version = 0;
    /**
     * -1 means no plan time is set, which canRetry treats as always allowed.
     */
    private long nextPlanTime = -1;
    private int retryCount = 0;
    private boolean dualDeliver = false;
    private String ddVersion;
    /**
     * paths and pathBytes are filled together by setPaths, so index i in each refers to the same
     * entry.
     */
    private List<String> paths = new ArrayList<>();
    private List<byte[]> pathBytes = new ArrayList<>();

    //随机延迟范围(最小值, 最大值)
    private Pair<Integer, Integer> delays = new Pair<>(3, 6);
    private int geoLimit = 6;
    private int deleteLimit = 10;
    private String timeZone;
    private JSONObject tidUrls; // e.g. {"3000001": "url"}

    /**
     * Keys pd, th, once, version, npt, rt and dd are required: a missing or mistyped one throws
     * inside the try, is logged, and yields null. Optional keys that are absent keep the field
     * defaults.
     */
    @Nullable
    public static ReportConfig fromJson(JSONObject object) {
        if (object != null) {
            try {
                JSONObject json = object;
                ReportConfig config = new ReportConfig();
                config.period = json.getLong("pd");
                config.threshold = json.getLong("th");
                config.once = json.getBoolean("once");
                if (json.has("url")) {
                    config.url = json.getString("url");
                }
                if (json.has("tidUrls")) {
                    config.tidUrls = json.getJSONObject("tidUrls");
                }
                config.version = json.getLong("version");
                config.nextPlanTime = json.getLong("npt");
                config.retryCount = json.getInt("rt");
                config.dualDeliver = json.getBoolean("dd");
                // The null fallback leaves ddVersion null when "ddv" is absent, rather than an
                // empty string.
                config.ddVersion = json.optString("ddv",null);
                if (json.has("p")) {
                    config.setPaths(json.getJSONArray("p"));
                }
                if (json.has("delays")) {
                    // "delays" is a "min,max" string, so "2,8" gives Pair(2, 8); a value without a
                    // comma or with a non-number throws and fails the whole parse.
                    String value = json.getString("delays");
                    String[] v = value.split(",");
                    int min = Integer.parseInt(v[0]);
                    int max = Integer.parseInt(v[1]);
                    config.delays = new Pair<>(min, max);
                }
                if (json.has("tz"))
                    config.timeZone = json.getString("tz");
                int geoLimit = json.optInt("geo", 6);
                // Values outside 1..11 fall back to 6, so 0 or 12 become 6 while 11 stays 11;
                // setGeoLimit applies the same rule.
                config.geoLimit = geoLimit > 0 && geoLimit < 12 ? geoLimit : 6;
                if (json.has("dlt")) {
                    config.deleteLimit = json.getInt("dlt");
                }
                return config;
            } catch (Exception e) {
                AthenaLog.error(Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public int getDeleteLimit() {
        return deleteLimit;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Writes the keys fromJson reads, with delays joined as "min,max". Android's JSONObject.put
     * with a null value removes the key, so null tidUrls, ddv or tz are omitted and read back as
     * absent.
     */
    public JSONObject toJson() {
        try {
            final JSONArray tmp = new JSONArray();
            for (String path : paths) {
                tmp.put(path);
            }
            JSONObject object = new JSONObject()
                    .put("pd", period)
                    .put("dlt", deleteLimit)
                    .put("th", threshold)
                    .put("once", once)
                    .put("url", url)
                    .put("tidUrls", tidUrls)
                    .put("version", version)
                    .put("npt", nextPlanTime)
                    .put("rt", retryCount)
                    .put("dd", dualDeliver)
                    .put("ddv", ddVersion)
                    .put("p", tmp)
                    .put("tz", timeZone)
                    .put("geo", geoLimit)
                    .put("delays", String.valueOf(delays.first) + "," + String.valueOf(delays.second));
            return object;
        } catch (Exception e) {
            AthenaLog.error(Log.getStackTraceString(e));
        }
        return null;
    }

    public int getGeoLimit() {
        return geoLimit;
    }

    /**
     * The tid is looked up as its decimal string, e.g. 3000001 as "3000001"; a missing, unreadable
     * or empty entry falls back to the default url.
     */
    public String getUrlForTid(long tid) {
        String tidStr = String.valueOf(tid);
        String url = null;
        if (tidUrls != null && tidUrls.has(tidStr)) {
            try {
                url = tidUrls.getString(tidStr);
            } catch (Exception e) {
                AthenaLog.error(Log.getStackTraceString(e));
            }
        }
        return TextUtils.isEmpty(url) ? this.url : url;
    }

    public void setDelays(int start, int end) {
        delays = new Pair<>(start, end);
    }

    public void setDdVersion(String ddVersion) {
        this.ddVersion = ddVersion;
    }

    /**
     * A null or empty array leaves the current paths untouched; otherwise both lists are replaced.
     * getBytes uses the platform default charset.
     */
    public void setPaths(JSONArray array) throws JSONException {
        if (array != null && array.length() != 0) {
            paths.clear();
            pathBytes.clear();
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getString(i));
                pathBytes.add(array.getString(i).getBytes());
            }
        }
    }

    public void setDualDeliver(boolean dualDeliver) {
        this.dualDeliver = dualDeliver;
    }

    /**
     * Allows a retry when no plan time or period is set. If now is a full period or more away from
     * nextPlanTime on either side, the window restarts at now with the count zeroed and a retry is
     * allowed. Inside the window, a retry is allowed only at or after nextPlanTime while the
     * stored count is below the given limit; before it, never. Example: nextPlanTime 1,000 ms ago,
     * stored count 2: limit 3 gives true, limit 2 gives false.
     */
    public boolean canRetry(int retryCount) {
        if (nextPlanTime == -1 || period == -1) {
            return true;
        } else {
            final long current = System.currentTimeMillis();
            final long offset = current - nextPlanTime;
            if (Math.abs(offset) >= period) {
                resetNextPlanTime(current);
                return true;
            } else {
                if (offset >= 0) {
                    if (this.retryCount >= retryCount) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public List<byte[]> getPathBytes() {
        return pathBytes;
    }

    public void setGeoLimit(int geoLimit) {
        this.geoLimit = geoLimit > 0 && geoLimit < 12 ? geoLimit : 6;
    }

    /**
     * Zeroing retryCount here lets canRetry count a new window from scratch.
     */
    public void resetNextPlanTime(long nextPlanTime) {
        this.nextPlanTime = nextPlanTime;
        retryCount = 0;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTidUrls(JSONObject tidUrls) {
        this.tidUrls = tidUrls;
    }

    public void setOnce(boolean once) {
        this.once = once;
    }

    public long getPeriod() {
        return period;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setNextPlanTime(long nextPlanTime) {
        this.nextPlanTime = nextPlanTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setDeleteLimit(int deleteLimit) {
        this.deleteLimit = deleteLimit;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * Draws a uniform integer in [first, second] inclusive: delays (3, 6) gives nextInt(4) + 3, so
     * 3 to 6. If second is below first, the bound passed to nextInt is not positive, nextInt
     * throws, and 6 is returned.
     */
    public int randomGeo() {
        try {
            int min = delays.first;
            int max = delays.second;
            max -= min;
            int value = TidUtil.mode;
            return new Random().nextInt(max + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 6;
    }

    /**
     * Zero or negative thresholds are ignored and the previous value is kept.
     */
    public void setThreshold(long threshold) {
        if (threshold > 0) {
            this.threshold = threshold;
        }
    }

    public long getThreshold() {
        return threshold;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * A null or empty time zone is reported as "Asia/Shanghai".
     */
    public String getTimeZone() {
        return TextUtils.isEmpty(timeZone) ? "Asia/Shanghai" : timeZone;
    }
}
