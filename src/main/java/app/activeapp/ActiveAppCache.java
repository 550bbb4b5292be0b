/*
 * Keeps per-scene configuration, fetched data, counts and positions for the AZ (0), search (1) and
 * zero-screen (2) scenes in two private preference files. One file holds the request expiry, the
 * day start and each scene's config and data JSON; the other holds counts and positions. Configs
 * load into memory at construction and are handed out by getConfig, which first rolls the day over
 * and calls resetCount on each; they are saved as JSON after each change. applyConfigBean moves
 * the request expiry 12 hours ahead and scheduleRetry moves it 1 hour ahead, and both clear the
 * flag markRequestPending sets.
 */
package app.activeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.xlauncher.plam.bean.ConfigBean;
import com.transsion.xlauncher.plam.bean.ConfigData;

import androidx.collection.LongSparseArray;

import ads.athena.Analytics;
import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;

import java.util.Calendar;

public final class ActiveAppCache {

    /**
     * Scene ids, also used as config keys; getSceneKey maps 0, 1 and 2 to "az", "search" and "zs".
     */
    private static final int AZ = 0;
    private static final int SEARCH = 1;
    private static final int ZERO_SCREEN = 2;

    /**
     * The config, data and position prefixes get the scene key appended, so configKey(SEARCH)
     * gives "config_search".
     */
    private static final String KEY_CONFIG_REQUEST_TIME = "config_request_time";
    private static final String KEY_DAY_FIRST_TIME = "day_first_time";
    private static final String KEY_CONFIG = "config_";
    private static final String KEY_DATA = "data_";
    private static final String KEY_POSITION = "position_";

    private static final long DAY_TIME = 86400000L;
    private static final long TIME_1HOUR = 3600000L;
    private static final long TIME_12HOUR = 43200000L;

    private ActiveAppCache() {
        init();
    }

    /**
     * No stored expiry reads as 0, so isRequestExpired is true at once; the day start is read
     * later, lazily.
     */
    private void init() {
        configRequestTime = getPrefs().getLong(KEY_CONFIG_REQUEST_TIME, 0);
        configs.put(AZ, loadConfig(AZ));
        configs.put(ZERO_SCREEN, loadConfig(ZERO_SCREEN));
        configs.put(SEARCH, loadConfig(SEARCH));
    }

    // Moves the stored day start to today's midnight once it is more than a day old
    // (or in the future); returns true when it was moved.
    private boolean refreshDayStart() {
        // 0 means not yet read in this instance; if nothing is stored it stays 0 and the huge
        // difference below forces a reset.
        if (dayFirstTime == 0) {
            dayFirstTime = getPrefs().getLong(KEY_DAY_FIRST_TIME, 0);
        }
        long diffTime = System.currentTimeMillis() - dayFirstTime;
        // Example: start yesterday 00:00 and now today 08:00 gives a difference of 32 h, over 24
        // h, so the start moves to today 00:00 and true is returned; a clock set back makes the
        // difference negative and also forces the move.
        if (diffTime > DAY_TIME || diffTime < 0) {
            Calendar dayFirst = Calendar.getInstance();
            dayFirst.set(Calendar.HOUR_OF_DAY, 0);
            dayFirst.set(Calendar.MINUTE, 0);
            dayFirst.set(Calendar.SECOND, 0);
            dayFirst.set(Calendar.MILLISECOND, 0);
            dayFirstTime = dayFirst.getTimeInMillis();
            getPrefs().edit().putLong(KEY_DAY_FIRST_TIME, dayFirstTime).apply();
            return true;
        }
        return false;
    }

    /**
     * Missing or unparsable JSON makes fromJson return null, so the scene falls back to a default
     * config instead of failing.
     */
    private ConfigData loadConfig(int scene) {
        ConfigData config = ActiveAppUtil.fromJson(getPrefs().getString(configKey(scene), null), ConfigData.class);
        if (config == null) {
            config = ConfigData.newInstance();
        }
        ActiveAppUtil.logMessage("scene=" + scene + " config=" + config);
        return config;
    }

    /**
     * Each call builds a new instance that rereads preferences; the pending flag and config
     * objects are not shared between instances.
     */
    public static ActiveAppCache getInstance() {
        return new ActiveAppCache();
    }

    private String configKey(int scene) {
        return KEY_CONFIG + ActiveAppUtil.getSceneKey(scene);
    }

    private String dataKey(int scene) {
        return KEY_DATA + ActiveAppUtil.getSceneKey(scene);
    }

    /**
     * An empty or null serialised form removes the key instead of storing it, so the next load
     * gets a default config.
     */
    private void saveConfig(int scene, ConfigData data) {
        String json = data.toJson();
        ActiveAppUtil.logMessage("saveConfig=" + json);
        if (TextUtils.isEmpty(json)) {
            getPrefs().edit().remove(configKey(scene)).apply();
        } else {
            getPrefs().edit().putString(configKey(scene), json).apply();
        }
    }

    /**
     * Goes through getConfig so any day rollover happens first; dayLimit is passed as
     * setMaxInterval's first argument and maxInterval as its second.
     */
    private void updateConfig(int scene, int maxInterval, int dayLimit) {
        ConfigData config = getConfig(scene);
        config.setMaxInterval(dayLimit, maxInterval);
        saveConfig(scene, config);
    }

    private SharedPreferences getPrefs() {
        return ScreenUtils.getStorageContext(AppContextHolder.getAppContext()
                , "active_app_cache")
                .getSharedPreferences("active_app_cache", Context.MODE_PRIVATE);

    }

    /**
     * Counts and positions live in their own file so clearCounts can wipe them without touching
     * configs or data.
     */
    private SharedPreferences getCountPrefs() {
        return ScreenUtils.getStorageContext(AppContextHolder.getAppContext()
                , "active_app_cache_clear")
                .getSharedPreferences("active_app_cache_clear", Context.MODE_PRIVATE);

    }

    /**
     * dayFirstTime is today's local midnight in ms (0 until read); requestPending lives only in
     * memory; configRequestTime is when the next config request falls due.
     */
    private long dayFirstTime = 0;
    private boolean requestPending = false;
    private long configRequestTime = 0;
    private final LongSparseArray<ConfigData> configs = new LongSparseArray<>();

    /**
     * After a failed request: clears pending and sets the next request one hour out, persisted so
     * later instances see it.
     */
    public void scheduleRetry() {
        requestPending = false;
        long expiredTime = System.currentTimeMillis() + TIME_1HOUR;
        configRequestTime = expiredTime;
        getPrefs().edit().putLong(KEY_CONFIG_REQUEST_TIME, expiredTime).apply();
    }

    /**
     * The 12-hour expiry is set even for a null bean or null data, so an empty response still
     * delays the next request; every scene shares dayRequestLimit.
     */
    public void applyConfigBean(ConfigBean bean) {
        requestPending = false;
        long expiredTime = System.currentTimeMillis() + TIME_12HOUR;
        configRequestTime = expiredTime;
        getPrefs().edit().putLong(KEY_CONFIG_REQUEST_TIME, expiredTime).apply();
        if (bean != null && bean.getData() != null) {
            updateConfig(AZ, bean.getData().azInterval, bean.getData().dayRequestLimit);
            updateConfig(ZERO_SCREEN, bean.getData().zeroScreenInterval, bean.getData().dayRequestLimit);
            updateConfig(SEARCH, bean.getData().searchInterval, bean.getData().dayRequestLimit);
        }
    }

    /**
     * Also drops every saved position, since positions share this file.
     */
    public void clearCounts() {
        getCountPrefs().edit().clear().apply();
    }

    // Reported code: 2 for search, 3 for AZ, 1 for any other scene.
    public void reportConfigResponse(int scene) {
        int sceneType = 1;
        if (scene == SEARCH) {
            sceneType = 2;
        } else if (scene == AZ) {
            sceneType = 3;
        }
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setSceneCode(String.valueOf(sceneType));
        Analytics.report("config_respon_palm", builder.build());
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    /**
     * Strictly later than the expiry; with none stored the expiry is 0, so this is true.
     */
    public boolean isRequestExpired() {
        return System.currentTimeMillis() > configRequestTime;
    }

    public int getCount(String key) {
        if (!TextUtils.isEmpty(key)) {
            return getCountPrefs().getInt(key, 0);
        }
        return 0;
    }

    /**
     * An unknown scene gets a default config that is kept in memory only until something saves it.
     */
    public ConfigData getConfig(int scene) {
        ConfigData config = configs.get(scene);
        if (config == null) {
            config = ConfigData.newInstance();
            configs.put(scene, config);
        }
        // A new day resets the counts of every scene.
        if (refreshDayStart()) {
            // The returned object is held in configs, so it is reset too.
            ActiveAppUtil.forEachItem(configs, ConfigData::resetCount);
        }
        return config;
    }

    public String getData(int scene) {
        return getPrefs().getString(dataKey(scene), null);
    }

    public int getPosition(int scene) {
        return getCountPrefs().getInt(KEY_POSITION + ActiveAppUtil.getSceneKey(scene), 0);
    }

    public void removeData(int scene) {
        getPrefs().edit().remove(dataKey(scene)).apply();
    }

    public void saveCount(String key, int count) {
        if (!TextUtils.isEmpty(key)) {
            getCountPrefs().edit().putInt(key, count).apply();
        }
    }

    /**
     * Null or empty data is ignored and keeps any earlier value; removeData is the way to clear
     * it.
     */
    public void saveData(int scene, String data) {
        ActiveAppUtil.logMessage("saveData:" + data);
        if (!TextUtils.isEmpty(data)) {
            getPrefs().edit().putString(dataKey(scene), data).apply();
        }
    }

    public void savePosition(int scene, int position) {
        getCountPrefs().edit().putInt(KEY_POSITION + ActiveAppUtil.getSceneKey(scene), position).apply();
    }

    /**
     * Persists only when countRetry returns true.
     */
    public void recordCount(int scene) {
        ConfigData config = getConfig(scene);
        if (config.countRetry()) {
            saveConfig(scene, config);
        }
    }

    /**
     * Saves first, then reports an open or closed event; getSceneName is empty for an unknown
     * scene.
     */
    public void setConfigOpen(int scene, boolean open) {
        ConfigData config = getConfig(scene);
        config.setOpen(open);
        saveConfig(scene, config);
        String eventName = open ? "fbconfig_palm_open" : "fbconfig_palm_closed";
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setSceneName(ActiveAppUtil.getSceneName(scene));
        Analytics.report(eventName, builder.build());
    }

    public void markRequestPending() {
        requestPending = true;
    }

    public void markTime(int scene) {
        ConfigData config = getConfig(scene);
        config.setTime();
        saveConfig(scene, config);
    }
}
