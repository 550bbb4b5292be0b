/*
 * Keeps a per-scene ad configuration parsed from a JSON document that arrives online or from a
 * cached preferences copy, and reports ad request, fill, show and click events to Analytics.
 * Online JSON is stored, then parsed on the loader thread into the shared scene map. A successful
 * parse (at least one usable scene) sets the success state that initAd requires. Lookups by tag
 * read that map, and report methods translate tags into numeric scene ids.
 */
package com.tornetra.xlauncher.ads;

import android.text.TextUtils;

import com.tornetra.mediation.config.TAdManager;

import ads.athena.Analytics;
import ads.athena.Analytics.EventBuilder;
import ads.loader.NetworkUtil;
import ads.loader.XAdsLog;
import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TorneTraAdHelper {
    /**
     * Keyed by the JSON "scene" string. It is written on the loader thread and read from callers'
     * threads, hence the concurrent map.
     */
    private static final ConcurrentHashMap<String, AdSceneConfig> sceneConfigs = new ConcurrentHashMap<>();
    private static final String AD_KEY_TORNETRA = "ad_config_tornetra";
    /**
     * Stays 0 until initAd completes; a nonzero value both blocks a second init and starts the
     * isInitExpired clock.
     */
    private static long initTimeMillis;
    private static final int INIT_STATE_INIT = 0;
    private static final int INIT_STATE_SUCCESS = 1;
    /**
     * -1 means no config has been applied yet, which is the only state in which loadCachedConfig
     * reads the cache. Both clearing and parsing change it, so it is volatile for cross-thread
     * visibility.
     */
    private static volatile int initState = -1;

    /**
     * Resets the state to 0 rather than -1, so a later loadCachedConfig call does nothing. The
     * stored copy is removed only when isOnline is true.
     */
    private static void clearConfig(boolean isOnline) {
        initState = INIT_STATE_INIT;
        getSceneConfigs().clear();
        if (isOnline) {
            NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).edit().remove(AD_KEY_TORNETRA).apply();
        }
    }

    private static ConcurrentHashMap<String, AdSceneConfig> getSceneConfigs() {
        return sceneConfigs;
    }

    /**
     * Before init, initTimeMillis is 0, so the result is false. If init ran at time T, a call at
     * T+6000 ms returns true and a call at T+4000 ms returns false.
     */
    public static boolean isInitExpired() {
        return initTimeMillis > 0 && (System.currentTimeMillis() - initTimeMillis > 5000);
    }

    public static void initAd() {
        // Initialization runs at most once and only after a successful config parse.
        if (!isReady() || initTimeMillis != 0) {
            return;
        }
        if (ScreenUtils.isUserLocked(AppContextHolder.getApplication())) {
            return;
        }
        log("Step 1.4 : Init TorneTra Ad. DEBUG=false TEST_DEVICE=false APP_ID=");
        TAdManager.init(AppContextHolder.getApplication(), new TAdManager.AdConfigBuilder()
                .setAppId("")
                .testDevice(false)
                .setDebug(false)
                .build());
        // Recorded only after TAdManager.init returns, so an exception there leaves init
        // retryable.
        initTimeMillis = System.currentTimeMillis();
    }

    public static void log(String log) {
        XAdsLog.debug("TorneTraHelper:" +log);
    }

    public static AdSceneConfig getSceneConfig(String tag) {
        return getSceneConfigs().get(tag);
    }

    /**
     * Returns 0 for any tag not listed. The report methods treat 0 as "do not send". For example,
     * "zs_feeds_3" maps to 15 and is reported, while an unknown tag is only logged.
     */
    private static int getSceneId(String tag) {
        switch (tag) {
            case "t_weekly_1":
                return 7;
            case "t_weekly_2":
                return 8;

            case "theme_topbanner_2":
                return 20;
            case "theme_tab_floor3":
                return 18;

            case "icon_feeds_1":
            case "icon_feeds_2":
            case "icon_feeds_3":
            case "icon_feeds_4":
            case "zs_feeds_1":
            case "zs_feeds_2":
            case "zs_feeds_3":
            case "zs_feeds_4":
                return 15;

            case "wallpaper_detail_feeds":
                return 22;
            case "wallpaper_preview_fullscreen":
                return 23;

            case "t_wp_1":
            case "t_wp_2":
                return 17;
            case "t_wp_detail":
                return 11;

            case "theme_detail_feeds":
                return 19;
            case "t_banner":
                return 10;
            case "t_detail":
                return 9;

            case "wallpaper_topbanner_2":
                return 21;
            default:
                return 0;
        }
    }

    public static String getAdId(String tag) {
        AdSceneConfig sceneConfig = getSceneConfig(tag);
        return sceneConfig == null ? null : sceneConfig.getId();
    }

    public static int getAdPosition(String tag) {
        AdSceneConfig sceneConfig = getSceneConfig(tag);
        // Returns -1 both when the scene is unconfigured and when its JSON omitted "position".
        return sceneConfig == null ? -1 : sceneConfig.getPosition();
    }

    public static void reportAdClick(String tag, String ad) {
        int scene = getSceneId(tag);
        log("XAdAthena onAdClick,tag=" + tag + " scene=" + scene + " adId=" + ad);
        if (scene != 0) {
            EventBuilder builder = Analytics.newEventBuilder();
            builder.setScene(scene);
            builder.setItemId(ad);
            Analytics.report("cl_ad", builder.build());
        }
    }

    public static void reportAdFill(String tag, String ad) {
        int scene = getSceneId(tag);
        log("XAdAthena onAdLoad,tag=" + tag + " scene=" + scene + " adId=" + ad);
        if (scene != 0) {
            EventBuilder builder = Analytics.newEventBuilder();
            builder.setType(1);
            builder.setScene(scene);
            builder.setItemId(ad);
            Analytics.report("fill_ad_icon", builder.build());
        }
    }

    public static void reportAdShow(String tag, String ad, boolean isCached) {
        // Cached impressions produce neither a log line nor an event.
        if (isCached) {
            return;
        }
        int scene = getSceneId(tag);
        log("XAdAthena onAdShow,tag=" + tag + " scene=" + scene + " adId=" + ad);
        if (scene != 0) {
            EventBuilder builder = Analytics.newEventBuilder();
            builder.setScene(scene);
            builder.setItemId(ad);
            Analytics.report("imp_ad", builder.build());
        }
    }

    public static void reportAdRequest(String tag, String ad) {
        int scene = getSceneId(tag);
        log("XAdAthena onLoadAd,tag=" + tag + " scene=" + scene + " adId=" + ad);
        if (scene != 0) {
            EventBuilder builder = Analytics.newEventBuilder();
            // Unlike the other reports, no item id is attached here, so the ad argument appears
            // only in the log.
            builder.setStatus(5);
            builder.setScene(scene);
            Analytics.report("req_ad", builder.build());
        }
    }

    private static boolean isReady() {
        return initState == INIT_STATE_SUCCESS && !TextUtils.isEmpty("");
    }

    public static void loadCachedConfig() {
        // Once any config has been applied or cleared, the cache is ignored, so it cannot
        // overwrite a newer online config.
        if (initState == -1) {
            String cachedJson = NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).getString(AD_KEY_TORNETRA, null);
            applyConfig(cachedJson, false);
        }
    }

    public static void updateOnlineConfig(String json) {
        applyConfig(json, true);
    }

    private static void applyConfig(String json, boolean isOnline) {
        log("Step 1.0 : Ad Config=" + json + " isOnLine=" + isOnline);
        // Both null and "" count as empty. For online input, this also deletes the stored copy.
        if (TextUtils.isEmpty(json)) {
            clearConfig(isOnline);
            return;
        }
        if (isOnline) {
            // Persisted before parsing, so the next loadCachedConfig call sees the same JSON even
            // if the parse fails.
            NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).edit().putString(AD_KEY_TORNETRA, json).apply();
        }
        NetworkUtil.runOnLoaderThread(() -> parseConfig(json));
    }

    private static void parseConfig(String json) {
        // Clearing first means scenes dropped from the new JSON do not survive. Readers may
        // briefly see an empty map while parsing runs.
        getSceneConfigs().clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray configs = jsonObject.optJSONArray("configs");
            boolean isOpen = jsonObject.optBoolean("open", false);
            log("Step 1.1 : Ad isOpen=" + isOpen);
            if (isOpen) {
                if (configs != null && configs.length() > 0) {
                    int len = configs.length();
                    log("Step 1.2 : Ad length=" + len);
                    for (int i = 0; i < len; i++) {
                        // Per-item catch: a bad entry, such as a non-object element where
                        // optJSONObject returns null, is skipped without losing the others.
                        try {
                            JSONObject itemJson = configs.optJSONObject(i);
                            if (itemJson.optBoolean("open")) {
                                String scene = itemJson.optString("scene");
                                String id = itemJson.optString("id");
                                log("Step 1.3 : Ad scene=" + scene + " id=" + id);
                                // Both scene and id must be non-empty. A repeated scene key is
                                // overwritten by the later entry.
                                if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(id)) {
                                    // Missing "position" or "interval" defaults to -1.
                                    getSceneConfigs().put(scene, AdSceneConfig.of(id)
                                            .setPosition(itemJson.optInt("position", -1))
                                            .setInterVal(itemJson.optInt("interval", -1))
                                    );
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Success requires at least one stored scene. An open config whose items are
                    // all closed falls through to the clear below.
                    if (getSceneConfigs().size() > 0) {
                        initState = INIT_STATE_SUCCESS;
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on malformed JSON, a closed top-level "open", or no usable items. It passes
        // true, so the stored copy is removed even when the JSON came from the cache.
        clearConfig(true);
    }
}
