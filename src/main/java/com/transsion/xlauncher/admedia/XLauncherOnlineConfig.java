/*
 * Keeps the launcher's online configuration up to date from four sources: Firebase Remote Config,
 * a bundled asset config.json, an A/B-test HTTP request, and debug files in external storage. The
 * results go into the "online_config_preferences" store or are passed to other helpers. start runs
 * init (HTTP setup, app-version check, applying stored values) and then reloadIfNeeded, which
 * holds back a remote fetch until the stored reload interval and a 60-second gap have passed, a
 * network is present, the device is not in low-power mode and no fetch is in progress. A
 * successful fetch is parsed key by key on a worker thread, and its "data" object goes through
 * saveConfigData, which persists the values and then queues onRemoteConfigResult(true) to re-apply
 * them. A failed fetch or bad "data" queues onRemoteConfigResult(false), which reads the asset
 * only when nothing was ever stored; these callbacks share the singleton's fields across the
 * caller, worker and model-queue threads.
 */
package com.transsion.xlauncher.admedia;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.lzy.okgo.request.PostRequest;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.bean.AbTestBean;
import com.transsion.xlauncher.unread.UnreadBadgeConfig;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.bean.PushConfig;
import com.transsion.xlauncher.search.model.SearchNewsConfig;
import com.transsion.xlauncher.setting.LauncherPrefs;
import com.transsion.xlauncher.setting.SettingsPrefs;
import com.transsion.xlauncher.h5center.H5CenterHelper;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.rating.EmojiRatingHelper;
import com.transsion.theme.ad.RewardedAdHelper;
import com.tornetra.xlauncher.ads.TorneTraAdHelper;

import icon.ads.controller.IconAdController;
import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import app.systembar.NetworkUtils;
import app.systembar.OkGoUtils;
import app.systembar.ScreenUtils;
import app.systembar.DeviceUtils;
import app.systembar.TraceUtils;
import app.palm.AppRecommendManager;
import framework.launcher.common.exercise.model.ExerciseModel;
import ads.analytics.AnalyticsManager;
import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class XLauncherOnlineConfig {
    private static XLauncherOnlineConfig instance;

    /**
     * Last parsed A/B-test response, filled either by the network callback or lazily from
     * preferences in getAbTestBean.
     */
    private AbTestBean abTestBean;
    /**
     * elapsedRealtime when the last A/B request started; with the initial 0 the one-minute gate
     * passes as soon as the device has been up for a minute.
     */
    private long abTestStartLoadTime = 0;
    /**
     * True while an A/B request is in flight; both HTTP callbacks clear it.
     */
    private boolean isAbTestLoading = false;
    /**
     * Set when a remote fetch starts and cleared by onRemoteConfigResult or release; while set,
     * reloadIfNeeded will not start another fetch.
     */
    private boolean configLoading;
    /**
     * elapsedRealtime of the last fetch attempt, used for the 60-second gap in reloadIfNeeded.
     */
    private long lastRemoteFetchTime;

    /**
     * Rejects overlapping test loads; it is set on the caller's thread and cleared on the worker
     * thread, hence volatile.
     */
    private volatile boolean isLoadingConfig = false;

    /**
     * Milliseconds between remote fetches; replaced in applyConfig by the stored value, which is
     * the config's minutes times 60000.
     */
    private long reloadInterval = AlarmManager.INTERVAL_DAY;
    /**
     * Wall-clock time of the last stored load; -1 means applyConfig has not run yet, which makes
     * start run init and makes reloadIfNeeded skip the fetch.
     */
    private long lastLoadedTime = -1;

    /**
     * Custom search settings, loaded from preferences in applyConfig and updated from the
     * "custom_search_config" object in saveConfigData.
     */
    public CustomSearchConfig customSearch = new CustomSearchConfig();

    //启动控制应用icon红点
    public UnreadBadgeConfig unreadBadge = new UnreadBadgeConfig();

    /**
     * Lazily creates the shared instance on first call.
     */
    public static XLauncherOnlineConfig getInstance() {
        if (instance == null) {
            instance = new XLauncherOnlineConfig();
        }
        return instance;
    }

    /**
     * These log helpers put a common tag prefix on each message; logError writes at warn level.
     */
    public static void logInfo(String msg) {
        LauncherLog.info("XAdsOnlineConfig-" + msg);
    }

    public static void logError(String msg) {
        LauncherLog.warn("XAdsOnlineConfig-" + msg);
    }

    public static void logException(String msg, Exception e) {
        LauncherLog.error("XAdsOnlineConfig-" + msg, e);
    }

    /**
     * Online-config data and A/B results share this one preferences file, opened through
     * ScreenUtils' storage context for the same name.
     */
    public static SharedPreferences getPreferences(Context context) {
        return ScreenUtils.getStorageContext(context, "online_config_preferences")
                .getSharedPreferences("online_config_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Seeds the store from the bundled asset config.json, but only when "ol_config_last_loaded"
     * has never been written. A fresh install or a version change therefore gets defaults, while
     * an earlier successful load is kept.
     */
    private void loadLocalConfig() {
        final Context context = getAppContext();
        if (context == null) {
            return;
        }
        final SharedPreferences pref = getPreferences(context);
        if (pref.getLong("ol_config_last_loaded", -1) != -1) {
            return;
        }

        // Asset reading and JSON parsing run on the worker thread; the result takes effect later
        // through saveConfigData.
        LauncherModel.runOnWorker(new Runnable() {
            @Override
            public void run() {
                Exception exception = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    isr = new InputStreamReader(context.getResources()
                            .getAssets().open("config.json"), "UTF-8");
                    br = new BufferedReader(isr);

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    isr.close();

                    JSONObject root = new JSONObject(sb.toString());
                    logInfo("loadLocalConfig success");
                    // config_update_time is in minutes with default 180, so 180 * 60000 =
                    // 10,800,000 ms, a 3-hour reload interval.
                    long interval = root.optLong("config_update_time", 180) * 60000;
                    // loadOnFaild is false so a broken asset does not queue another local
                    // fallback, which would lead straight back here.
                    saveConfigData(interval, root, false);
                } catch (Exception e) {
                    exception = e;
                } finally {
                    Utilities.closeSilently(isr);
                    Utilities.closeSilently(br);
                }
                // Any failure, such as a missing asset or invalid JSON, is only logged and nothing
                // is stored.
                if (exception != null) {
                    logError("loadLocalConfig:" + exception);
                }
            }
        });
    }

    /**
     * Runs the one-time setup; any exception is logged, so start still goes on to reloadIfNeeded.
     */
    private void init(Application context) {
        try {
            TraceUtils.beginSection("XLauncherOnlineConfig#init");
            OkGoUtils.init(context);
            // The version check must come before applyConfig, since it may clear the last-loaded
            // time that applyConfig reads.
            checkConfigVersion(context);
            applyConfig(context);
            TraceUtils.endSection("XLauncherOnlineConfig#init");
        } catch (Exception e) {
            logException("init", e);
        }
    }

    /**
     * When the app's version code differs from the one saved with the config, the last-loaded time
     * and stored push config are dropped and the new version is recorded. On first run the saved
     * value defaults to 0, so this branch runs too.
     */
    private void checkConfigVersion(Context context) {
        SharedPreferences pref = getPreferences(context);
        int configVer = pref.getInt("ol_config_version", 0);
        int version = DeviceUtils.getVersionCode(context);
        if (configVer != version) {
            logInfo("checkConfig change " + configVer + " to " + version);
            pref.edit()
                    .remove("ol_config_last_loaded")
                    .remove("ad_config_push")
                    .putInt("ol_config_version", version)
                    .apply();
        }
    }

    /**
     * Moves stored values into fields and into the dependent helpers; it runs at init and again
     * after each successful save, so it is the path by which saved values take effect.
     */
    private void applyConfig(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = getPreferences(context);
        // Default 0 rather than -1, so after applyConfig runs with a context, start will not run
        // init again. Because it is 0, the interval check in reloadIfNeeded finds a fetch already
        // due.
        lastLoadedTime = pref.getLong("ol_config_last_loaded", 0);
        reloadInterval = pref.getLong("ol_config_reload_interval", AlarmManager.INTERVAL_DAY);

        // The push config is rebuilt from the JSON that saveConfigData stores under
        // "ad_config_push".
        applyPushConfig(context);
        customSearch.load(context);

        unreadBadge.load(context);
        refreshLauncherModel();
    }

    /**
     * Parses the stored push JSON and hands it to PushHelper together with the all-apps H5 and
     * instant-app settings.
     */
    private void applyPushConfig(Context context) {
        String pushJson = getPreferences(context).getString("ad_config_push", "");
        PushConfig pushConfig = PushConfig.parse(pushJson);
        // With the push-test setting on, a parsed config's url is replaced by a test server
        // endpoint; a null parse result is passed on unchanged.
        if (SettingsPrefs.pushTestEnabled && pushConfig != null) {
            pushConfig.url = "http://test.pushserver.example:90/poll-api/api/launcher.api/1.0.0/getResource";
        }

        // Defaults used when there is no LauncherAppState: H5 off, instant apps on.
        boolean appsH5 = false;
        boolean myFastGame = true;
        LauncherAppState app = LauncherAppState.getInstance();
        if (app != null) {
            appsH5 = app.getLauncherSettings().allAppsH5Enabled;
            myFastGame = app.getLauncherSettings().myInstantAppEnabled;
        }

        PushHelper.getInstance(context).setDebugBuild(Utilities.isDebugBuild);
        PushHelper.getInstance(context).initPushConfig(pushConfig, false, 4, appsH5, myFastGame);
    }

    /**
     * Called repeatedly. The A/B test and the three helper reloads run on every call, while the
     * remote fetch below must pass several gates first.
     */
    public void reloadIfNeeded() {
        String gaid = DeviceUtils.getGaid();
        Context context = getAppContext();
        try {
            // A null context makes mayStartAbTest return early. Any exception it throws is caught
            // so it cannot stop the fetch checks.
            mayStartAbTest(context, gaid);
        } catch (Exception e) {
            logError("mayReloadABTest: " + e);
        }

        AppRecommendManager.getInstance().requestConfig();
        TorneTraAdHelper.initAd();
        IconAdController.getInstance().mayReload();

        if (context == null) {
            return;
        }
        // Returns when applyConfig never ran (-1), when the interval has not passed, or when a
        // fetch started less than 60,000 ms ago. Example: with a 3-hour interval, a load 2 hours
        // ago returns here; a load 4 hours ago continues unless a fetch began within the last
        // minute.
        if (lastLoadedTime == -1 ||
                System.currentTimeMillis() - lastLoadedTime < reloadInterval
                || SystemClock.elapsedRealtime() - lastRemoteFetchTime < 60 * 1000) {
            return;
        }
        // No fetch without a network or while one is already in progress.
        if (!NetworkUtils.isNetworkConnected(context) || configLoading) {
            return;
        }
        if (ScreenUtils.isLowPowerMode(context)) {
            return;
        }

        // Both are set before the fetch, so a second call in the meantime returns above.
        // configLoading is cleared only through onRemoteConfigResult or release.
        configLoading = true;
        lastRemoteFetchTime = SystemClock.elapsedRealtime();
        try {
            // If setup or the fetch call throws synchronously, the local fallback path runs as
            // though the fetch had failed.
            AnalyticsManager.initRemoteConfig(context);
            fetchRemoteConfig();
        } catch (Exception e) {
            logError("load: " + e);
            onRemoteConfigResult(false);
        }
    }

    /**
     * Cancels HTTP requests under the "XLauncherOnlineConfig" tag and clears configLoading, so a
     * later reloadIfNeeded may start a new fetch.
     */
    public void release() {
        IconAdController.getInstance().release();
        customSearch.release();
        HttpClient.getInstance().cancelTag("XLauncherOnlineConfig");
        configLoading = false;
    }

    /**
     * Requests A/B-test assignments for the device's gaid. It returns silently when there is no
     * context, no layer names, no experiment names or no gaid. It also returns when a request is
     * in flight, the last start was under a minute ago, the last success was under six hours ago,
     * or there is no network.
     */
    private void mayStartAbTest(Context context, String gaid) {
        String layerNames = AbTestBean.getAllLayerNames();
        List<String> expNames = AbTestBean.getAllExpNames();
        LauncherLog.info("XLauncherOnlineConfig ABTest trigger loading. isAbTestLoading=" + isAbTestLoading + " layerNames=" + layerNames + " expNames=" + expNames + " gaid=" + gaid + " mAbTestStartLoadTime=" + abTestStartLoadTime);

        if (context == null || TextUtils.isEmpty(layerNames)) {
            return;
        }

        if (expNames.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(gaid)) {
            return;
        }

        // The check after this one measures from abTestStartLoadTime, so after a failure the
        // request is retried no sooner than 60,000 ms after the previous one began.
        if (isAbTestLoading) {
            return;
        }

        //1分钟间隔
        if (SystemClock.elapsedRealtime() - abTestStartLoadTime < 1 * 60 * 1000) {
            return;
        }

        // Six hours is 6 * 60 * 60 * 1000 = 21,600,000 ms of wall-clock time, counted from the
        // last response whose bean reported isSuccess. That is the only case in which this key is
        // written.
        long lastSuccessReqTime = getPreferences(context).getLong("key_ab_test_last_req_time", 0);
        //6小时间隔
        if (System.currentTimeMillis() - lastSuccessReqTime < 6 * 60 * 60 * 1000) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        // Set before the request goes out, so a concurrent call stops at the in-flight check.
        isAbTestLoading = true;
        abTestStartLoadTime = SystemClock.elapsedRealtime();
        LauncherLog.info("XLauncherOnlineConfig ABTest start loading.");
        String url = "https://api.launcher.example/instantApps/api/discovery/ab";
        PostRequest request = HttpClient.post(url);
        request.C("XLauncherOnlineConfig");
        request.u("Content-Type", "application/json");
        // The gaid doubles as the request id, the project name is "launcher", and the layer and
        // experiment names come from AbTestBean's static values read above.
        request.G(AbTestBean.TestRequestBean.newInstance().setGaid(gaid).setProjectName("launcher").setLayerName(layerNames).setExpNames(expNames).setRequestId(gaid).toJsonString());
        request.g(new StringCallback() {
                    // Errors free the in-flight flag but store nothing, so the one-minute gate
                    // decides when to retry.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LauncherLog.info("XLauncherOnlineConfig ABTest onError:" + e);
                        NetworkUtils.closeResponse(response);
                        isAbTestLoading = false;
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Cleared first, so an empty body or a parse error still allows a later
                        // request.
                        isAbTestLoading = false;
                        LauncherLog.info("XLauncherOnlineConfig ABTest onSuccess:" + s);
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            // The in-memory bean is replaced even when the response reports
                            // failure; only the persisted copy depends on isSuccess.
                            abTestBean = gson.fromJson(s, AbTestBean.class);
                        } catch (Exception e) {
                            abTestBean = null;
                            LauncherLog.warn("XLauncherOnlineConfig ABTestBean Gson from json error:" + e);
                        }
                        if (abTestBean != null && abTestBean.isSuccess()) {
                            // Saves the raw response and the time. getAbTestBean parses this copy
                            // after a restart, and the time starts the six-hour gate.
                            getPreferences(context).edit().putLong("key_ab_test_last_req_time", System.currentTimeMillis()).putString("key_ab_test_result", s).apply();
                            AbTestBean.saveAbTestBeanInfo(abTestBean);
                        }
                    }
                });
    }

    /**
     * Never returns null. It tries the memory cache first, then the saved raw response, then falls
     * back to an empty AbTestBean. The result is cached in abTestBean, so an empty bean made here
     * is kept until a new response replaces it.
     */
    public AbTestBean getAbTestBean() {
        if (abTestBean != null) {
            LauncherLog.info("XLauncherOnlineConfig ABTestBean 1:" + abTestBean);
            return abTestBean;
        }
        Context context = getAppContext();
        String data = null;
        if (context != null) {
            data = getPreferences(context).getString("key_ab_test_result", null);
        }
        LauncherLog.info("XLauncherOnlineConfig ABTestBean 2:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                abTestBean = gson.fromJson(data, AbTestBean.class);
            } catch (Exception e) {
                abTestBean = null;
                LauncherLog.warn("XLauncherOnlineConfig ABTestBean Gson from json error:" + e);
            }
        }
        if (abTestBean == null) {
            abTestBean = new AbTestBean();
        }
        LauncherLog.info("XLauncherOnlineConfig ABTestBean 3:" + abTestBean);
        return abTestBean;
    }

    /**
     * Fetches Firebase Remote Config asynchronously and returns before the result arrives. On
     * success the "data" key in parseRemoteConfig leads to onRemoteConfigResult; on failure the
     * else branch calls it directly.
     */
    public void fetchRemoteConfig() {
        logInfo("getRemoteConfig start");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(settings);
        // A cache expiration of 0 tells Firebase to fetch from the server rather than reuse cached
        // values; reloadIfNeeded limits how often this happens.
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to the getters used in
                    // parseRemoteConfig.
                    remoteConfig.activateFetched();
                    logError("RemoteConfig get success.");
                    // Parsing runs on the worker thread because it parses JSON and writes
                    // preferences, including blocking commit() calls.
                    LauncherModel.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            parseRemoteConfig(remoteConfig);
                        }
                    });
                } else {
                    logError("getRemoteConfig e:" + task.getException());
                    // On failure the code falls back to the bundled asset, which loads only when
                    // nothing was ever stored, and lets H5CenterHelper reuse the previously
                    // activated values.
                    onRemoteConfigResult(false);

                    Context context = getAppContext();
                    if (context != null) {
                        H5CenterHelper.applyLastConfig(context, remoteConfig);
                    }
                }
            }
        });
        logInfo("getRemoteConfig end");
    }

    /**
     * Reads each remote key in its own try block, so a missing or malformed key skips only that
     * setting. Most values go to other helpers or into preferences. The "data" key is the one that
     * stores the load time and triggers applyConfig.
     */
    private void parseRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        try {
            boolean analytics = remoteConfig.getBoolean("event_report");
            logInfo("parseResult FirebaseAnalytics=" + analytics);
            Context context = getAppContext();
            if (context != null) {
                AnalyticsManager.setFbSupport(context, analytics);
                AnalyticsManager.init(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String searchNews = remoteConfig.getString(SearchNewsConfig.consoleKey);
            logInfo("parseResult search_news_console =" + searchNews);
            // getString throws when the console JSON lacks the switch key, leaving the PushHelper
            // setting unchanged; only the string "1" enables search news.
            String searchNewsSwitch = new JSONObject(searchNews).getString(SearchNewsConfig.switchKey);
            logInfo("parseResult search_news_console search_news_switch =" + searchNewsSwitch);
            Context context = getAppContext();
            if (context != null) {
                PushHelper.getInstance(context).setSearchNewsEnabled(searchNewsSwitch.equals("1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // h5center
        H5CenterHelper.parseConfig(remoteConfig);

        //发现类应用总开关
        try {
            boolean discoverySwitchFastGame = remoteConfig.getBoolean("discovery_switch_fast_game");

            logInfo("parseResult discoverySwitchFastGame=" + discoverySwitchFastGame);

            Context context = getAppContext();
            if (context != null) {
                PushHelper.getInstance(context).setDiscoverySwitchFastGame(discoverySwitchFastGame);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String discoveryMode = remoteConfig.getString("discovery_mode");

            logInfo("parseResult discovery_mode=" + discoveryMode);

            Context context = getAppContext();
            if (context != null) {
                PushHelper.getInstance(context).setDiscoveryMode(discoveryMode);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            long exerciseCloseGapTime = remoteConfig.getLong("exercise_close_gap_time");
            logInfo("parseResult exercise_close_gap_time=" + exerciseCloseGapTime);
            Context context = getAppContext();

            // A value of 0 is ignored, so an unset key does not overwrite the exercise model's
            // current gap time.
            if (context != null && exerciseCloseGapTime != 0) {
                ExerciseModel.getInstance(context).setCloseGapTime(exerciseCloseGapTime);
            }
        } catch (Exception e) {
            logInfo("exercise_close_gap_time Exception: " + e);
        }

        //exercise_switch_show
        try {
            boolean exerciseSwitchShow = remoteConfig.getBoolean("exercise_switch_show");
            logInfo("parseResult exerciseSwitchShow=" + exerciseSwitchShow);
            Context context = getAppContext();

            if (context != null) {
                ExerciseModel.getInstance(context).setSwitchShow(exerciseSwitchShow);
            }
        } catch (Exception e) {
            logInfo("exerciseSwitchShow Exception: " + e);
        }

        try {
            String flashAppLoadingAdJsonString = remoteConfig.getString("flash_app_loading_ad");

            JSONObject flashAppLoadingAd = new JSONObject(flashAppLoadingAdJsonString);

            logInfo("parseResult flashAppLoadingAd=" + flashAppLoadingAd.toString());

            // optBoolean gives false when the flag is missing from the JSON.
            boolean flashAppLoadingAdSwitch = flashAppLoadingAd.optBoolean("flash_app_loading_ad_switch", false);

            Context context = getAppContext();

            if (context != null) {
                PushHelper.getInstance(context).setFlashAppLoadingAdEnabled(flashAppLoadingAdSwitch);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        //emoji_rating_dialog_show_reason
        try {
            String emojiRatingDialogShowReasonJsonString = remoteConfig.getString("emoji_rating_dialog_show_reason");

            JSONObject jsonObject = new JSONObject(emojiRatingDialogShowReasonJsonString);

            EmojiRatingHelper.logDebug("parseResult emojiRatingDialogShowReasonSwitch =" + jsonObject.toString());


            boolean suportShowCauseOfInterval = jsonObject.optBoolean("support_show_causeof_interval", false);
            boolean suportShowCauseOfHideApps = jsonObject.optBoolean("support_show_causeof_exit_hide_apps", false);
            // Both count limits default to -1 when their keys are absent.
            int exitHideAppsCountLimit = jsonObject.optInt("exit_hide_apps_count_limit", -1);
            boolean suportShowCauseOfThemeORWallpaper = jsonObject.optBoolean("support_show_causeof_apply_theme_or_wallpaper", false);
            int applayThemeOrWallPaperLimit = jsonObject.optInt("applay_theme_wallpaper_count_limit", -1);

            EmojiRatingHelper.logDebug(" suportShowCauseOfInterval:" + suportShowCauseOfInterval + " suportShowCauseOfHideApps:" + suportShowCauseOfHideApps + " exitHideAppsCountLimit:" + exitHideAppsCountLimit + " suportShowCauseOfThemeORWallpaper:" + suportShowCauseOfThemeORWallpaper + " applayThemeOrWallPaperLimit:" + applayThemeOrWallPaperLimit);
            Context context = getAppContext();

            if (context != null) {
                // The three show reasons are saved under indexes 0, 1 and 2: interval, hide-apps
                // exit, and theme or wallpaper.
                EmojiRatingHelper.saveShowReasonSupport(context, 0, suportShowCauseOfInterval);
                EmojiRatingHelper.saveShowReasonSupport(context, 1, suportShowCauseOfHideApps);
                EmojiRatingHelper.saveExitHideAppsLimit(context, exitHideAppsCountLimit);
                EmojiRatingHelper.saveShowReasonSupport(context, 2, suportShowCauseOfThemeORWallpaper);
                EmojiRatingHelper.saveApplyThemeOrWallpaperLimit(context, applayThemeOrWallPaperLimit);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // These three game settings go into PushHelper's preferences, not the online-config
            // file, and commit() writes them synchronously.
            SharedPreferences.Editor editor = PushHelper.getInstance(getAppContext()).getPreferences().edit();

            boolean programConfig = remoteConfig.getBoolean("instant_program_config");
            boolean azHotGameHasTag = remoteConfig.getBoolean("az_hot_game_has_tag");
            long h5GameClickJumpType = remoteConfig.getLong("h5_game_click_jump_type");

            logInfo("parseResult program_config=" + programConfig + " azHotGameHasTag=" + azHotGameHasTag + " h5GameClickJumpType=" + h5GameClickJumpType);

            editor.putBoolean("instant_program_config", programConfig)
                    .putBoolean("az_hot_game_has_tag", azHotGameHasTag)
                    .putLong("h5_game_click_jump_type", h5GameClickJumpType)
                    .commit();

            EventBundle bundle = EventBundle.create();
            // Reports the outcome as an analytics event: "open" when instant_program_config is
            // true, and "error" when it is false or when any step in this block throws.
            bundle.putString("STATUS", programConfig ? "open" : "error");
            AnalyticsDispatcher.reportAthenaEvent("az_fbconfig_game", bundle.getBundle());
        } catch (Exception e) {
            EventBundle bundle = EventBundle.create();
            bundle.putString("STATUS", "error");
            AnalyticsDispatcher.reportAthenaEvent("az_fbconfig_game", bundle.getBundle());
            e.printStackTrace();
        }

        try {
            boolean appRecommendEnable = remoteConfig.getBoolean("folder_app_recommend_enable");

            // Stored in the online-config preferences next to the other flags.
            getPreferences(getAppContext()).edit().putBoolean("folder_app_recommend_enable", appRecommendEnable).apply();
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            boolean hotAppsEnable = remoteConfig.getBoolean("search_hot_apps_enable");
            getPreferences(getAppContext()).edit().putBoolean("search_hot_apps_enable", hotAppsEnable).apply();
            logInfo("parseResult search_hot_apps_enable: " + hotAppsEnable);
        } catch (Exception e) {
            logException("parseResult search_hot_apps_enable Exception: ", e);
        }

        // This key and the folder, browser-jump, red-tip, show-mode and interval keys below are
        // each handed to a parse helper that writes into the launcher settings.
        try {
            String searchPageApps = remoteConfig.getString("searchpage_app");
            parseSearchPageApp(searchPageApps);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String folderPromotionConfigJson = remoteConfig.getString("folder_promotion_config");
            parseFolderConfig(folderPromotionConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String searchBrowserJumpConfigJson = remoteConfig.getString("search_browser_jump_config");
            parseSearchBrowserJump(searchBrowserJumpConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String folderSettingRedTipConfigJson = remoteConfig.getString("folder_setting_red_tip_config");
            parseFoldSettingRedTips(folderSettingRedTipConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String iconAdConfigJson = remoteConfig.getString("icon_ad_config");
            IconAdController.getInstance().updateConfig(iconAdConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String folderRecShowModeConfigJson = remoteConfig.getString("folder_app_recommend_show_mode");
            parseFolderRecAppShowMode(folderRecShowModeConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String fastGameShowModeConfigJson = remoteConfig.getString("fast_game_show_mode");
            parseFastGameShowMode(fastGameShowModeConfigJson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String azDisGameInterval = remoteConfig.getString("az_top_game_pull_interval_time");
            parseAzDisGameInterval(azDisGameInterval);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            String tornetraAdsConfigjson = remoteConfig.getString("ad_config_tornetra");
            TorneTraAdHelper.updateOnlineConfig(tornetraAdsConfigjson);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            //更新配置
            String activeApps = remoteConfig.getString("active_app_config");
            AppRecommendManager.getInstance().parseOnlineConfig(activeApps);
        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

        try {
            // The "data" object carries the reload interval, ads_config and custom_search_config.
            // A non-JSON value makes the constructor throw and switches to the local fallback. If
            // storing fails, saveConfigData with loadOnFaild true does the same.
            String dataString = remoteConfig.getString("data");
            JSONObject data = new JSONObject(dataString);

            // Minutes to milliseconds as in loadLocalConfig; for example, 60 gives 3,600,000 ms.
            long interval = data.optLong("config_update_time", 180) * 60000;
            saveConfigData(interval, data, true);
        } catch (Exception e) {
            logError("parseRemoteConfig:" + e);
            onRemoteConfigResult(false);
        }

        try {
            String unreadBadgeJson = remoteConfig.getString("unreadbadge");
            JSONObject data = new JSONObject(unreadBadgeJson);
            // Only the nested "unread_badge_config" object is applied; if it is missing, the badge
            // config stays as it was.
            JSONObject unreadBadgeConfig = data.optJSONObject("unread_badge_config");
            if (unreadBadgeConfig != null) {
                unreadBadge.update(unreadBadgeConfig);
            }
        } catch (Exception e) {
            logInfo("unreadBadgeJson: " + e);
        }

        // Branch 深度链接
        try {
            // The Branch guide and switch configs are updated only while ScreenUtils.enabledFlag
            // is false. Each has its own try, so one failing does not skip the other.
            if (!ScreenUtils.enabledFlag) {
                BranchHelper.updateGuideConfig(remoteConfig);
            }
        } catch (Exception e) {
            logInfo("Branch->parseBranchConfigError:" + e);
        }

        try {
            if (!ScreenUtils.enabledFlag) {
                BranchHelper.updateSwitchConfig(remoteConfig);
            }
        } catch (Exception e) {
            logInfo("Branch->parseBranchConfigError:" + e);
        }
    }

    /**
     * Runs on the model's task queue. It clears configLoading, then either re-applies stored
     * values (true) or tries the bundled asset (false). Because it is queued after
     * saveConfigData's synchronous write, applyConfig sees the new values.
     */
    private void onRemoteConfigResult(final boolean result) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                configLoading = false;
                if (result) {
                    applyConfig(getAppContext());
                } else {
                    loadLocalConfig();
                }
            }
        });
    }

    /**
     * Persists a config object: the push section, the custom search update, the load time and the
     * interval, then queues onRemoteConfigResult(true). loadOnFaild decides whether an exception
     * falls back to the local asset; the asset and test loads pass false.
     */
    private void saveConfigData(long interval, JSONObject dataJson, boolean loadOnFaild) {
        try {
            Context context = getAppContext();
            SharedPreferences pref = getPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            logInfo("parseResult interval=" + interval + ", dataJson=" + dataJson);

            // Without ads_config the stored push config is left alone. With ads_config but no
            // launcher_push it is removed, and the next applyConfig passes a config parsed from no
            // stored JSON.
            if (dataJson != null) {
                JSONObject adConfig = dataJson.optJSONObject("ads_config");
                if (adConfig != null) {
                    JSONObject pushConfig = adConfig.optJSONObject("launcher_push");
                    if (pushConfig != null) {
                        edit.putString("ad_config_push", pushConfig.toString());
                    } else {
                        edit.remove("ad_config_push");
                    }
                }
                JSONObject customSearchJson = dataJson.optJSONObject("custom_search_config");
                if (customSearchJson != null) {
                    customSearch.update(customSearchJson);
                }
            }

            // Recorded even when dataJson is null; once written, loadLocalConfig no longer loads
            // the asset.
            edit.putLong("ol_config_last_loaded", System.currentTimeMillis());
            // Written only when it changes; a 180-minute config stores 10,800,000 once, and later
            // identical values cause no write.
            if (interval != pref.getLong("ol_config_reload_interval", AlarmManager.INTERVAL_DAY)) {
                edit.putLong("ol_config_reload_interval", interval);
                logInfo("parseResult store mReloadInterval=" + interval);
            }

            // commit() is synchronous, so the values are on disk before applyConfig is queued
            // below.
            edit.commit();
            onRemoteConfigResult(true);
        } catch (Exception e) {
            logError("parseResult: " + e);
            if (loadOnFaild) {
                onRemoteConfigResult(false);
            }
        }
    }

    /**
     * Acts only while lastLoadedTime is -1, so repeated calls after a completed applyConfig do
     * nothing. If applyConfig never set it, for example because there was no context, the next
     * call tries again.
     */
    public void start(Application context) {
        if (lastLoadedTime == -1) {
            init(context);
            reloadIfNeeded();
        }
    }

    private static Context getAppContext() {
        return LauncherAppState.getContext();
    }


    /**
     * Queues the task on the launcher model; if the model is null, the task is dropped and never
     * runs.
     */
    private static void runOnBackground(Runnable runnable) {
        LauncherModel model = LauncherAppState.getInstance().getModel();
        if (model != null) {
            model.enqueueTask(runnable);
        }
    }

    /**
     * Each source is used only when its switch is 1; otherwise 0 is passed. Example:
     * {"hotapp_switch":1,"hotapp_source":2,"appsearch_switch":0,"appsearch_source":3} sets hot
     * apps source 2 and search source 0.
     */
    private void parseSearchPageApp(String searchPageApps) {
        if (TextUtils.isEmpty(searchPageApps)) {
            return;
        }

        try {

            JSONObject root = new JSONObject(searchPageApps);
            logInfo("parseResult searchPageApp=" + root);
            int hotAppSource = 0;

            // "hotapp_switch":1,"hotapp_source":1,"appsearch_switch":0,"appsearch_source":0
            if (root.optInt("hotapp_switch", 0) == 1) {
                hotAppSource = root.optInt("hotapp_source", 0);
            }

            int searchAppSource = 0;
            if (root.optInt("appsearch_switch", 0) == 1) {
                searchAppSource = root.optInt("appsearch_source", 0);
            }

            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null) {
                app.getLauncherSettings().setSearchHotAppsSource(LauncherAppState.getContext(), hotAppSource, searchAppSource);
            }


        } catch (Exception e) {
            logInfo("Exception: " + e);
        }

    }


    /**
     * Reads the jump switch and setting, each defaulting to 0, and stores them in the launcher
     * settings; invalid JSON is only logged.
     */
    private void parseSearchBrowserJump(String searchBrowserJump) {
        logInfo("parseSearchBrowserJumpConfigResult  s=" + searchBrowserJump);
        try {
            JSONObject root = new JSONObject(searchBrowserJump);
            int jumpConfigSwitch = root.optInt("jump_config_switch", 0);

            int jumpConfigSetting = root.optInt("jump_setting", 0);

            logInfo("parseSearchBrowserJumpConfigResult  jump_config_switch=" + jumpConfigSwitch + ",jump_config_setting=" + jumpConfigSetting);

            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setSearchBrowserJump(LauncherAppState.getContext(), jumpConfigSwitch, jumpConfigSetting);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }

    /**
     * Reads "switch" and "red_tip_setting", each defaulting to 0, and hands both to the launcher
     * settings; invalid JSON is only logged.
     */
    private void parseFoldSettingRedTips(String folderSettingRedTipConfigJson) {
        logInfo("parseFoldSettingRedTipsConfigResult  s=" + folderSettingRedTipConfigJson);
        try {
            JSONObject root = new JSONObject(folderSettingRedTipConfigJson);
            int redTipSwitch = root.optInt("switch", 0);

            int redTipSetting = root.optInt("red_tip_setting", 0);

            logInfo("parseFoldSettingRedTipsConfigResult  red_tip_switch=" + redTipSwitch + ",red_tip_setting=" + redTipSetting);

            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setFolderRedTips(LauncherAppState.getContext(), redTipSwitch, redTipSetting);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }


    /**
     * Reads the folder switch, setting and get values, each defaulting to 0, and stores all three
     * in the launcher settings together.
     */
    private void parseFolderConfig(String folderConfigJson) {
        logInfo("parseFolderConfigResult  s=" + folderConfigJson);
        try {
            JSONObject root = new JSONObject(folderConfigJson);
            int folderConfigSwitch = root.optInt("folder_config_switch", 0);

            int folderConfigSetting = root.optInt("folder_setting", 0);

            int folderConfigGet = root.optInt("folder_get", 0);

            logInfo("parseFolderConfigResult  folder_config_switch=" + folderConfigSwitch + ",folder_config_setting=" + folderConfigSetting + ",folder_config_get=" + folderConfigGet);

            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setFolderConfig(LauncherAppState.getContext(), folderConfigSwitch, folderConfigSetting, folderConfigGet);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }


    /**
     * Passes the raw JSON string on unparsed; the launcher settings interpret it.
     */
    private void parseFolderRecAppShowMode(String folderRecShowModeConfigJson) {
        logInfo("parseFolderRecAppShowModeResult  s=" + folderRecShowModeConfigJson);


        try {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setFolderRecAppsShowMode(LauncherAppState.getContext(), folderRecShowModeConfigJson);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }

    /**
     * Like the folder show mode, the raw string goes to the launcher settings unparsed.
     */
    private void parseFastGameShowMode(String fastGameShowModeConfigJson) {
        logInfo("parseFastGameShowModeResult  s=" + fastGameShowModeConfigJson);


        try {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setFastGameShowMode(LauncherAppState.getContext(), fastGameShowModeConfigJson);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }

    /**
     * Both intervals default to 0 when missing and are passed on unchanged, so their unit is
     * whatever setGameIntervals expects.
     */
    private void parseAzDisGameInterval(String azDisGameInterval) {
        LauncherLog.info("parseAZDISGameIntervalTimeConfigResult  s=" + azDisGameInterval);
        try {
            JSONObject root = new JSONObject(azDisGameInterval);
            long azTopGameInterval = root.optLong("az_top_game_interval", 0);

            long disGameInterval = root.optLong("dis_game_interval", 0);

            LauncherLog.info("parseAZDISGameIntervalTimeConfigResult  az_top_game_interval=" + azTopGameInterval + ",dis_game_interval=" + disGameInterval);

            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null && app.getLauncherSettings() != null) {
                app.getLauncherSettings().setGameIntervals(LauncherAppState.getContext(), azTopGameInterval, disGameInterval);
            }

        } catch (Exception e) {
            logInfo("Exception: " + e);
        }
    }

    // Test configs read from the app's external documents folder
    private static final String NETWORK_TEST_FLAG = "XAds-TestConfig ";
    /**
     * File names looked up in the app's external Documents directory; this config.json is separate
     * from the bundled asset with the same name.
     */
    private static final String CONFIG_TEST_NAME = "config.json";
    private static final String CONFIG_TEST_OTHER = "otherConfig.json";

    /**
     * Starts a debug load of local files on the worker thread; the flag rejects further calls
     * until loadTestConfigs finishes.
     */
    public void startTestConfigLoad() {
        if (isLoadingConfig) {
            return;
        }
        isLoadingConfig = true;

        LauncherLog.info(NETWORK_TEST_FLAG + "start loading...");
        LauncherModel.runOnWorker(() -> loadTestConfigs());
    }

    /**
     * config.json goes through the normal saveConfigData path with no local fallback on failure.
     * otherConfig.json applies only the keys it contains, mirroring the matching remote keys.
     */
    private void loadTestConfigs() {
        JSONObject config = loadTestConfigFile(CONFIG_TEST_NAME);
        LauncherLog.info(NETWORK_TEST_FLAG + "Config:" + config);
        if (config != null) {
            long interval = config.optLong("config_update_time", 180) * 60000;
            saveConfigData(interval, config, false);
        }
        JSONObject other = loadTestConfigFile(CONFIG_TEST_OTHER);
        LauncherLog.info(NETWORK_TEST_FLAG + "Other:" + other);
        if (other != null) {
            Context context = getAppContext();

            if (context != null) {
                // The has() checks keep absent keys from overwriting stored values with opt
                // defaults.
                if (other.has("instant_program_config")) {
                    boolean programConfig = other.optBoolean("instant_program_config");
                    logInfo(NETWORK_TEST_FLAG + "programConfig=" + programConfig);
                    PushHelper.getInstance(context).getPreferences().edit().putBoolean("instant_program_config", programConfig).apply();
                }

                if (other.has("az_hot_game_has_tag")) {
                    boolean azHotGameHasTag = other.optBoolean("az_hot_game_has_tag");
                    logInfo(NETWORK_TEST_FLAG + "azHotGameHasTag=" + azHotGameHasTag);
                    PushHelper.getInstance(context).getPreferences().edit().putBoolean("az_hot_game_has_tag", azHotGameHasTag).apply();
                }

                if (other.has("h5_game_click_jump_type")) {
                    long h5GameClickJumpType = other.optLong("h5_game_click_jump_type");
                    logInfo(NETWORK_TEST_FLAG + "h5GameClickJumpType=" + h5GameClickJumpType);
                    PushHelper.getInstance(context).getPreferences().edit().putLong("h5_game_click_jump_type", h5GameClickJumpType).apply();
                }


                if (other.has("discovery_mode")) {
                    String discoveryMode = other.optString("discovery_mode");
                    logInfo("parseResult discovery_mode=" + discoveryMode);
                    PushHelper.getInstance(context).setDiscoveryMode(discoveryMode);
                }


                if (other.has("event_report")) {
                    boolean analytics = other.optBoolean("event_report");
                    logInfo("parseResult FirebaseAnalytics=" + analytics);
                    AnalyticsManager.setFbSupport(context, analytics);
                    AnalyticsManager.init(context);
                }

                if (other.has("ad_config_tornetra")) {
                    String tornetra = other.optString("ad_config_tornetra");
                    TorneTraAdHelper.updateOnlineConfig(tornetra);
                    // Unlike the remote path, the test tornetra config is also saved for rewarded
                    // ads.
                    RewardedAdHelper.getInstance().saveConfig(context, tornetra); //激励视频(提供给主题使用)更新配置
                }

                if (other.has("active_app_config")) {
                    String activeApps = other.optString("active_app_config");
                    AppRecommendManager.getInstance().parseOnlineConfig(activeApps);
                }

                if (other.has("icon_ad_config")) {
                    IconAdController.getInstance().updateConfig(other.optString("icon_ad_config"));
                }
            }
            // searchpage_app is parsed even without a context; when the key is absent,
            // parseSearchPageApp returns early.
            String searchPageApps = other.optString("searchpage_app");
            parseSearchPageApp(searchPageApps);
        }
        // Reset at the end so the next startTestConfigLoad can run.
        isLoadingConfig = false;
    }

    /**
     * Returns the parsed file from the external Documents directory, or null. On the first call
     * the directory is created and null is returned without reading; a missing file or bad JSON is
     * logged and also gives null.
     */
    private static JSONObject loadTestConfigFile(String fileName) {
        Exception exception = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            Context context = getAppContext();
            Objects.requireNonNull(context);
            String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile().getPath();
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
                LauncherLog.info(NETWORK_TEST_FLAG + "filePath:" + filePath);
            } else {
                String path = filePath + "/" + fileName;
                LauncherLog.info(NETWORK_TEST_FLAG + "fileName:" + path);
                isr = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
                br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // Returning inside the try still runs the finally block that closes the readers.
                return new JSONObject(sb.toString());
            }
        } catch (Exception e) {
            exception = e;
        } finally {
            Utilities.closeSilently(isr);
            Utilities.closeSilently(br);
        }
        if (exception != null) {
            LauncherLog.info(NETWORK_TEST_FLAG + "e:" + exception);
        }
        return null;
    }

    /**
     * Asks the launcher model to refresh its search data so applied search settings take effect;
     * this is skipped when the app state, model or context is missing.
     */
    private void refreshLauncherModel() {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            return;
        }
        LauncherModel model = app.getModel();
        Context ctx = LauncherAppState.getContext();
        if (model != null && ctx != null) {
            model.updateLauncherSearch(ctx);
        }
    }

    /**
     * Reads the "CHANNEL" meta-data from the manifest. Any exception, including the case where
     * there is no meta-data bundle, leaves the result as "unknown".
     */
    public static String getChannel(Context application) {
        String channel = "unknown";
        try {
            Object channelValue = application.getApplicationContext().getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData.get("CHANNEL");
            if (channelValue != null) {
                channel = channelValue.toString();
            }
        } catch (Exception e) {
        }

        return channel;
    }
}
