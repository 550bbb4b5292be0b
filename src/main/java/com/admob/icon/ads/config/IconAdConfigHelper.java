/*
 * Parses a JSON ad config into one IconAdConfig per unit, which can be looked up by scene name,
 * and tracks a global "open" switch. The raw JSON is cached in the online-config preferences. The
 * constructor schedules loading it through NetworkUtil.runOnLoaderThread, and updateConfig parses
 * new text, swaps the map and saves the text only when parsing succeeds.
 */
package com.admob.icon.ads.config;

import android.content.Context;
import android.text.TextUtils;

import app.systembar.AppContextHolder;

import ads.loader.NetworkUtil;
import ads.loader.XAdsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IconAdConfigHelper {
    /**
     * Volatile because parseAndStore may run on the thread used by runOnLoaderThread while other
     * callers read isOpen.
     */
    private volatile boolean enabled = false;

    /**
     * The keys are both unit ids and scene names; scenes that share a unit id map to one
     * IconAdConfig and so share its daily counter.
     */
    private final Map<String, IconAdConfig> configMap = new ConcurrentHashMap<>();

    public IconAdConfigHelper() {
        loadLocalConfig();
    }

    private boolean hasUnitId(String key, JSONObject jsonObject) {
        // True only when the top-level value for key is a non-empty string.
        return !TextUtils.isEmpty(jsonObject.optString(key));
    }

    private void clearConfig(Context context) {
        configMap.clear();
        NetworkUtil.getOnlineConfigPrefs(context).edit().remove("key_icon_ad_config").apply();
    }

    private String readConfig(Context context) {
        return NetworkUtil.getOnlineConfigPrefs(context).getString("key_icon_ad_config", null);
    }

    private void loadLocalConfig() {
        // Until this task finishes, configMap can be empty, so getConfig returns null and isOpen
        // returns false.
        NetworkUtil.runOnLoaderThread(() -> loadCachedConfig());
    }

    private void loadCachedConfig() {
        String config = readConfig(AppContextHolder.getAppContext());

        if (!TextUtils.isEmpty(config)) {
            parseAndStore(config);
        }
    }

    private IconAdConfig parseSceneConfig(String unitId, JSONObject jsonObject) {
        // Missing fields fall back to request_count 4, unit_duration 60, show_duration 10 and
        // max_request_times 10.
        int requestCount = jsonObject.optInt("request_count", 4);
        int timeoutUnit = jsonObject.optInt("unit_duration", 60);
        int lifetime = jsonObject.optInt("show_duration", 10);
        int maxRequestTimes = jsonObject.optInt("max_request_times", 10);

        return new IconAdConfig(unitId, requestCount, timeoutUnit, lifetime, maxRequestTimes);
    }

    /**
     * The lookup takes two steps: the scene name maps to a string, and that string names the
     * object holding the settings; for example {"A":"x","x":{"unit_id":"u"}} resolves scene A to
     * the object under "x".
     */
    private JSONObject getSceneJson(String scene, JSONObject jsonObject) {
        scene = jsonObject.optString(scene);
        if (TextUtils.isEmpty(scene)) {
            return null;
        }
        return jsonObject.optJSONObject(scene);
    }

    private void saveConfig(Context context, String config) {
        NetworkUtil.getOnlineConfigPrefs(context).edit().putString("key_icon_ad_config", config).apply();
    }

    private boolean parseAndStore(String configString) {
        try {
            JSONObject jsonObject = new JSONObject(configString);

            IconAdScene[] scenes = IconAdScene.values();
            // The map is built aside and copied in only after the whole parse succeeds, so an
            // unparsable string leaves the previous map and the enabled flag untouched.
            Map<String, IconAdConfig> tmpMap = new HashMap<>(scenes.length * 2);
            for (IconAdScene scene : scenes) {
                JSONObject sceneJson = getSceneJson(scene.name(), jsonObject);
                if (sceneJson == null) {
                    continue;
                }

                String unitId = sceneJson.optString("unit_id");
                if (!TextUtils.isEmpty(unitId)) {
                    // The first scene seen for a unit id creates its config; later scenes with the
                    // same id reuse it and their own numeric fields are ignored.
                    IconAdConfig config = tmpMap.get(unitId);

                    if (null == config) {
                        config = parseSceneConfig(unitId, sceneJson);
                        tmpMap.put(unitId, config);
                    }

                    tmpMap.put(scene.name(), config);
                }
            }

            enabled = jsonObject.optBoolean("open", false);

            configMap.clear();
            configMap.putAll(tmpMap);
            XAdsLog.logInfo(0, "IconAdConfigHelper", configString);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public IconAdConfig getConfig(IconAdScene scene) {
        return configMap.isEmpty() ? null : configMap.get(scene.name());
    }

    public Optional<IconAdConfig> getOptionalConfig(IconAdScene scene) {
        return Optional.ofNullable(getConfig(scene));
    }

    /**
     * @return 除了每个scene的配置是否开启，"open"字段, 也控制了Icon系列的所有scene
     */
    public boolean isOpen() {
        return enabled;
    }

    public boolean isSceneOpen(String key) {
        try {
            String config = readConfig(AppContextHolder.getAppContext());
            if (TextUtils.isEmpty(config)) {
                return false;
            }

            JSONObject jsonObject = new JSONObject(config);
            boolean isOpen = hasUnitId(key, jsonObject);
            XAdsLog.debug("IconAdConfigHelper" + " scene: " + key + " ,isSceneOpen: " + isOpen);

            // Both the global "open" flag and a non-empty top-level value for this key are
            // required.
            return enabled && isOpen;
        } catch (Exception e) {
            XAdsLog.error("IconAdConfigHelper" + key + " isOpen Exception=" + e);
        }

        return false;
    }

    public void updateConfig(String newConfig) {
        Context context = AppContextHolder.getAppContext();
        // An empty config disables everything and deletes the cached copy.
        if (TextUtils.isEmpty(newConfig)) {
            enabled = false;
            clearConfig(context);
            return;
        }

        String oldConfig = readConfig(context);
        // An identical string is skipped, which keeps the map that was already parsed.
        if (TextUtils.equals(newConfig, oldConfig)) {
            return;
        }

        // Only a string that parsed is saved, so a malformed update never replaces the cached
        // copy.
        if (parseAndStore(newConfig)) {
            saveConfig(context, newConfig);
        }
    }
}
