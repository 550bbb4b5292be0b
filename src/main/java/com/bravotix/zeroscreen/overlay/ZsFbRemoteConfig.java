/*
 * Keeps a single process-wide loader that fetches Firebase Remote Config, activates it and copies
 * selected values into the app's shared preferences for other code to read. fetchRemoteConfig
 * gates each request on the stored last-load time and reload interval, a 60-second debounce,
 * network availability, the user-locked state and an in-flight flag. On success it activates the
 * values and hands parsing to a background executor. parseRemoteConfig records the load time and
 * the server-given reload interval, passes the ad config on, and writes the feature flags and
 * strings in one batched edit. restoreReloadState must run before fetchRemoteConfig for a newly
 * saved interval to take effect, since the fetch reads only the in-memory interval.
 */
package com.bravotix.zeroscreen.overlay;

import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tornetra.xlauncher.ads.TorneTraAdHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.systembar.AppContextHolder;
import app.systembar.NetworkUtils;
import app.systembar.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 负责读取远端配置
 **/

public class ZsFbRemoteConfig {
    /**
     * Overwritten from the stored last-load time on each fetch; -1 only blocks fetching if that
     * value was stored, because the read defaults to 0.
     */
    private long mLastLoadedTime;
    /**
     * In-memory copy of the reload interval, 24 hours by default; only restoreReloadState
     * refreshes it from storage.
     */
    private long mReloadInterval = 24 * 60 * 60 * 1000L;
    /**
     * True from the start of a request until parsing finishes, the fetch fails or an exception is
     * caught, so overlapping fetches are refused.
     */
    private boolean fetching;
    /**
     * elapsedRealtime at the last request start; because it begins at 0, the first debounce check
     * compares against time since boot.
     */
    private long mLastFetchTime;

    private static final ZsFbRemoteConfig instance = new ZsFbRemoteConfig();

    private ZsFbRemoteConfig() {
        mLastLoadedTime = -1;
    }

    public static ZsFbRemoteConfig getInstance(){
        return instance;
    }

    /**
     * Reads one config string, parses it as a JSON object and returns its inner string entry, or
     * an empty string if that entry is absent; an invalid JSON value throws to the caller, which
     * then keeps its empty default.
     */
    private String parseSmartConfigGp(FirebaseRemoteConfig remoteConfig) throws JSONException  {
        String url = "";
            String zsJson = remoteConfig.getString("firebase_smart_scenes_config_smallcard");
            ZLog.d("ZsFbRemoteConfig", "parseResult firebase_smart_scenes_config: " + zsJson);
            JSONObject zsJsonObject = new JSONObject(zsJson);
            url = zsJsonObject.optString("firebase_smart_scenes_config_gp_nofeed");

        return url;
    }

    /**
     * Runs on the executor thread after a successful fetch. Each section sits in its own try
     * block, so a failure in one still lets the others store their values, and fetching is cleared
     * at the end whatever happens.
     */
    private void parseRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        // 取配置刷新间隔
        try {
            JSONObject zsJson = new JSONObject(remoteConfig.getString("data"));
            // The interval arrives in minutes and defaults to 180; for example 180 * 60 * 1000
            // gives 10,800,000 ms, which is three hours.
            long reloadInterval = zsJson.optLong("config_update_time",180) * 60 * 1000;
            // 记录加载时间
            ZsSpUtil.putLongApply("ol_config_last_loaded", System.currentTimeMillis());

            // 记录是否有更新
            if (reloadInterval != ZsSpUtil.getLong("ol_config_reload_interval",
                    24 * 60 * 60 * 1000L)) {
                // Written only when it differs from the stored value, whose default is 24 hours;
                // the in-memory interval is not changed here.
                ZsSpUtil.putLongApply("ol_config_reload_interval", reloadInterval);
                ZLog.d("ZsFbRemoteConfig", "parseResult store mReloadInterval="
                        + reloadInterval);
            }
        } catch (Exception e) {
            ZLog.e("ZsFbRemoteConfig", "parseRemoteConfig Exception: " + e);
        }

        try {
            TorneTraAdHelper.updateOnlineConfig(remoteConfig.getString("ad_config_tornetra"));
            ZLog.d("ZsFbRemoteConfig", "parseResult TorneTraHelper updateAdConfig");
        } catch (Exception e) {
            ZLog.e("ZsFbRemoteConfig", "TorneTraHelper parseRemoteConfig Exception: " + e);
        }

        // 取其他的远程配置
        try {
            String zsHotAppsAddConfig = "";
            String zsPreloadNewsConfig;
            String zsSpKeyCardIdName = "";
            String smartConfigGp = "";

            // These six reads have no try of their own, so an exception from any of them skips the
            // whole batched write below and nothing from this section is stored.
            boolean zsHotAppEnable = remoteConfig.getBoolean("zs_hot_app_enable");
            boolean folderAppRecommendEnable = remoteConfig.getBoolean("folder_app_recommend_enable");
            boolean zsGameCard = remoteConfig.getBoolean("zero_screen_game_card");
            boolean zsXShareCard = remoteConfig.getBoolean("zero_screen_x_share_card");
            boolean zsPhoneMasterCard = remoteConfig.getBoolean("zs_phonemaster_card_enable");
            boolean zsAppNextCard = remoteConfig.getBoolean("zs_app_next_card_enable");


            try {
                smartConfigGp = parseSmartConfigGp(remoteConfig);
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseResult firebase_smart_scenes_config_gp Exception: " , e);
            }

            // Stays true if the read throws.
            boolean zsHotNews = true;
            try {
                zsHotNews = remoteConfig.getBoolean("zs_key_hot_news_enable");
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseResult firebase_zs_key_hot_news_enable Exception: " , e);
            }

            ZLog.d("ZsFbRemoteConfig", "parseResult zsJson= "
                    + " firebase_smart_config: " + smartConfigGp
                    + " zsHotAppEnable: " + zsHotAppEnable
                    + " zsAppNextCard: " + zsAppNextCard
                    + " folderRecommendAppEnable: " + folderAppRecommendEnable
                    + "  zsGameCard:" + zsGameCard
                    + " zsPhoneMasterCard:" + zsPhoneMasterCard
                    + " zsXShareCard:" + zsXShareCard);

            try {
                zsPreloadNewsConfig = remoteConfig.getString("zs_preload_news_config");
            } catch (Exception e) {
                zsPreloadNewsConfig = "";
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_preload_news_config Exception: " , e);
            }
            ZLog.d("ZsFbRemoteConfig", "parseResult zs_preload_news_config: " + zsPreloadNewsConfig);
            try {
                zsHotAppsAddConfig = remoteConfig.getString("zs_hot_apps_add_config");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_hot_apps_add_config: " + zsHotAppsAddConfig);
            } catch (Exception e) {
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_hot_apps_add_config Exception: " , e);
            }
            try {
                zsSpKeyCardIdName = remoteConfig.getString("zs_sp_key_card_id_name_gp");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_sp_key_card_id_name: " + zsSpKeyCardIdName);
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_sp_key_card_id_name Exception: " , e);
            }


            boolean zsTaboolaAdEnable = false;
            try {
                zsTaboolaAdEnable = remoteConfig.getBoolean("zs_key_taboola_ad_enable");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_feeds_request_taboola_ad_enable: " + zsTaboolaAdEnable);
            }catch (Exception e){
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_feeds_request_taboola_ad_enable Exception: " + e);
            }

            // The three ad positions keep the defaults 2, 8 and 13 when their reads throw, and
            // they are stored as strings, not numbers.
            String zs_key_feeds_taboola_ad_first_position = "2";
            try {
                zs_key_feeds_taboola_ad_first_position = remoteConfig.getString("zs_key_ad_first_position");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_feeds_taboola_ad_first_position: " + zs_key_feeds_taboola_ad_first_position);
            }catch (Exception e){
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_feeds_taboola_ad_first_position Exception: " + e);
            }


            String zs_key_feeds_taboola_ad_second_position = "8";
            try {
                zs_key_feeds_taboola_ad_second_position = remoteConfig.getString("zs_key_taboola_ad_second_position");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_taboola_ad_second_position: " + zs_key_feeds_taboola_ad_second_position);
            }catch (Exception e){
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_taboola_ad_second_position Exception: " , e);
            }

            String zs_key_third_position = "13";
            try {
                zs_key_third_position = remoteConfig.getString("zs_key_taboola_ad_third_position");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_taboola_ad_third_position: " + zs_key_third_position);
            }catch (Exception e){
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_taboola_ad_second_position Exception: " , e);
            }

            boolean zs_key_marquee_hot_news_enable = false;
            try {
                zs_key_marquee_hot_news_enable = remoteConfig.getBoolean("zs_key_marquee_hot_news_enable");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_marquee_hot_news_enable: " + zs_key_marquee_hot_news_enable);
            }catch (Exception e){
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_marquee_hot_news_enable Exception: " , e);
            }

            // All values go into one editor and one apply, so readers see them change together
            // rather than one key at a time.
            ZsSpUtil.getZsSp().edit().putString("firebase_smart_config", smartConfigGp)
                    .putString("zs_preload_news_config",zsPreloadNewsConfig)
                    .putString("zs_hot_apps_add_config",zsHotAppsAddConfig)
                    .putString("zs_sp_key_card_id_name_gp",zsSpKeyCardIdName)
                    .putBoolean("zs_hot_app_enable", zsHotAppEnable)
                    .putBoolean("folder_app_recommend_enable", folderAppRecommendEnable)
                    .putBoolean("zero_screen_game_card", zsGameCard)
                    .putBoolean("zero_screen_x_share_card", zsXShareCard)
                    .putBoolean("zs_phonemaster_card_enable", zsPhoneMasterCard)
                    .putBoolean("zs_app_next_card_enable", zsAppNextCard)
                    .putBoolean("zs_key_hot_news_enable", zsHotNews)
                    .putBoolean("zs_key_taboola_ad_enable",zsTaboolaAdEnable)
                    .putBoolean("zs_key_marquee_hot_news_enable",zs_key_marquee_hot_news_enable)
                    .putString("zs_key_ad_first_position",zs_key_feeds_taboola_ad_first_position)
                    .putString("zs_key_taboola_ad_second_position",zs_key_feeds_taboola_ad_second_position)
                    .putString("zs_key_taboola_ad_third_position",zs_key_third_position)

                    .apply();
        } catch (Exception e) {
            ZLog.e("ZsFbRemoteConfig", "Exception: " + e);
        }
        // Cleared here as well as on a failed fetch, so the next fetchRemoteConfig call is not
        // blocked.
        fetching = false;
    }

    public void fetchRemoteConfig() {
        try {
            // The cached ad config is loaded on every call, even when the checks below stop the
            // fetch.
            TorneTraAdHelper.loadCachedConfig();
            // With the 24-hour default, a load stored at time T allows the next fetch only once
            // the clock reaches T + 86,400,000 ms; with nothing stored, the default 0 lets the
            // first call through.
            mLastLoadedTime = ZsSpUtil.getLong("ol_config_last_loaded", 0);
            // 加载时间为 -1，或者没到 mReloadInterval，那么不加载
            if (mLastLoadedTime == -1 || (System.currentTimeMillis() -
                    mLastLoadedTime) < mReloadInterval) {
                return;
            }

            // 防抖，SystemClock.elapsedRealtime()-mLastFetchTime < 60秒，直接返回
            if (SystemClock.elapsedRealtime() - mLastFetchTime < 60 * 1000) {
                return;
            }
            // 断网
            if (!NetworkUtils.isNetworkConnected(AppContextHolder.getAppContext())) {
                return;
            }
            // 已经执行加载了
            if (fetching) {
                return;
            }
            boolean isUserLocked = ScreenUtils.isUserLocked(AppContextHolder.getAppContext());
            if (isUserLocked) {
                return;
            }

            // The flag and timestamp are set before the asynchronous fetch starts, so calls
            // arriving meanwhile return at the in-flight or debounce checks.
            fetching = true;
            mLastFetchTime = SystemClock.elapsedRealtime();
            ZLog.d("ZsFbRemoteConfig", "getRemoteConfig end");
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);

            //fetch(0)立即获取
            remoteConfig.fetch(0)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Fetched values must be activated before reads see them;
                                    // parsing then moves to the executor, and fetching stays true
                                    // until it finishes.
                                    if (task.isSuccessful()) {
                                        // After config data is successfully fetched, it must be
                                        // activated before newly fetched values are returned.
                                        remoteConfig.activateFetched();
                                        ZLog.d("ZsFbRemoteConfig", "RemoteConfig get success.");
                                        Utils.getExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                parseRemoteConfig(remoteConfig);
                                            }
                                        });
                                    } else {
                                        ZLog.d("ZsFbRemoteConfig", "getRemoteConfig e:" + task.getException());
                                        // A failed fetch clears the flag right away, but the
                                        // 60-second debounce still applies to the next call.
                                        fetching = false;
                                    }
                                }
                            });
        } catch (Exception e) {
            // Any exception while setting up the request clears the flag, so later calls are not
            // blocked.
            fetching = false;
            ZLog.d("ZsFbRemoteConfig", "getRemoteConfig Exception: " + e);
        }
        ZLog.d("ZsFbRemoteConfig", "getRemoteConfig end");
    }

    /**
     * Refreshes both in-memory values from storage; the interval falls back to 24 hours when none
     * was saved.
     */
    public void restoreReloadState() {
        // 恢复加载时间
        mLastLoadedTime = ZsSpUtil.getLong("ol_config_last_loaded", 0);
        // 恢复加载间隔
        mReloadInterval = ZsSpUtil.getLong("ol_config_reload_interval",
                24 * 60 * 60 * 1000L);
    }
}
