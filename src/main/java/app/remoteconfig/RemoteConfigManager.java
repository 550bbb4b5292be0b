/*
 * Throttles Firebase Remote Config fetches and stores selected values in the app's shared
 * preferences. One shared instance holds the in-flight flag and timing state, and init must run
 * before fetchRemoteConfig does anything. Each fetch chains fetch, activate and applyConfig
 * through nested listeners. applyConfig writes the load time, reload interval, news and
 * smart-scene strings and the icon flag, then clears the in-flight flag so a later fetch may
 * start.
 */
package app.remoteconfig;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import androidx.annotation.NonNull;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;

import org.json.JSONObject;

public class RemoteConfigManager {

    /**
     * Static and set once by init; fetchRemoteConfig returns at once while it is false.
     */
    private static boolean initialized;
    private boolean fetching; // 标识是否正在获取远程配置，防止重复操作
    private long lastFetchTime; // 最后一次获取远程配置的时间，用于节流

    /**
     * Milliseconds, used by the throttle in fetchRemoteConfig. Only restoreState copies the stored
     * value in, so an interval saved by applyConfig takes effect after the next restoreState.
     */
    private long reloadInterval = 24 * 60 * 60 * 1000; // 重新加载远程配置的时间间隔，默认一天

    /**
     * fetchRemoteConfig reloads this from preferences with default 0 before testing it. So the -1
     * skip applies only when -1 is the stored value.
     */
    private long lastLoadedTime = -1; // 当前远程配置信息最后一次保存的时间

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public void init() {
        // Calls after the first are no-ops.
        if (initialized) return;
        FirebaseApp.initializeApp(AppHelper.getAppContext());
        initialized = true;
    }

    public void restoreState() {
        lastLoadedTime = ZsSpUtil.getLong("ol_config_last_loaded", 0);
        reloadInterval = ZsSpUtil.getLong("ol_config_reload_interval",
                24 * 60 * 60 * 1000);
    }

    public void fetchRemoteConfig() {
        try {
            if (!initialized) return;
            lastLoadedTime = ZsSpUtil.getLong("ol_config_last_loaded", 0);
            if (lastLoadedTime == -1) return;
            /**
             * 判断距离上次保存配置是否已超过重新加载间隔
             * 判断距离上次获取配置远程服务的时间是否小于一分钟
             * 判断设备是否连接网络
             */
            if (System.currentTimeMillis() - lastLoadedTime < reloadInterval
                    || (SystemClock.elapsedRealtime() - lastFetchTime < 60 * 1000)
                    || !LauncherUtils.isNetworkConnected(AppHelper.getAppContext())
                    || fetching
                    || (ItelUtils.isUserLocked(AppHelper.getAppContext()))) {
                // Example: with a stored load time of 0 the interval test passes. But
                // lastFetchTime also starts at 0, so during the first 60,000 ms of elapsed
                // realtime after boot every call returns here.
                return;
            }
            // Set before any async work so overlapping calls return early. Each path that ends the
            // chain must clear it, or no later fetch would start.
            fetching = true;
            lastFetchTime = SystemClock.elapsedRealtime();
            ZLog.d("ZsFbRemoteConfig", "getRemoteConfig end");
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Built with default settings. The task returned by setConfigSettingsAsync is not
            // awaited before fetch.
            FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            // 设置远程配置
            firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
            // A minimum interval of 0 seconds makes the library go to the server instead of
            // serving a cached fetch, leaving throttling to the checks above.
            Task<Void> voidTask = firebaseRemoteConfig.fetch(0);
            // The chain is fetch, then activate, then applyConfig on Utils' executor. Only
            // applyConfig, a failed fetch and the catch below clear fetching.
            voidTask.addOnCompleteListener(new FetchCompleteListener(this, firebaseRemoteConfig));
        } catch (Exception e) {
            fetching = false;
            CommonUtils.zLogDebugException("getRemoteConfig Exception: ", e, "ZsFbRemoteConfig");
        }
        ZLog.d("ZsFbRemoteConfig", "getRemoteConfig end");
    }

    /**
     * The nested activate listener and runnable reach the manager and the config back through
     * these fields.
     */
    class FetchCompleteListener implements OnCompleteListener<Void> {

        final FirebaseRemoteConfig config;
        final RemoteConfigManager manager;

        FetchCompleteListener(RemoteConfigManager remoteConfigManager, FirebaseRemoteConfig firebaseRemoteConfig) {
            this.manager = remoteConfigManager;
            this.config = firebaseRemoteConfig;
        }

        @Override
        public void onComplete(@NonNull Task<Void> task) {
            // On failure the error is logged, fetching is cleared and no activate is attempted.
            if (task.isSuccessful()) {
                // Task<Boolean> activate()
                Task<Boolean> activateTask = config.activate();
                activateTask.addOnCompleteListener(new ActivateCompleteListener(this));
            } else {
                ZLog.d("ZsFbRemoteConfig",
                        CommonUtils.newBuilderWithString("getRemoteConfig e:").append(task.getException()).toString());
                manager.fetching = false;
            }
        }

        class ActivateCompleteListener implements OnCompleteListener<Boolean> {
            final FetchCompleteListener fetchListener;

            ActivateCompleteListener(FetchCompleteListener fetchCompleteListener) {
                this.fetchListener = fetchCompleteListener;
            }

            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // applyConfig is scheduled whether activation succeeded or not. It runs on Utils'
                // executor rather than the main thread where task listeners run by default.
                ZLog.d("ZsFbRemoteConfig", "RemoteConfig get success.");
                Utils.getExecutor().execute(new ApplyConfigRunnable(this));
            }

            class ApplyConfigRunnable implements Runnable {
                final ActivateCompleteListener activateListener;

                ApplyConfigRunnable(ActivateCompleteListener activateCompleteListener) {
                    this.activateListener = activateCompleteListener;
                }

                @Override
                public void run() {
                    applyConfig(fetchListener.manager, activateListener.fetchListener.config);
                }
            }
        }
    }

    /**
     * Each value is read in its own try, so one bad key does not stop the others. fetching is
     * cleared after all of them, even when the outer catch logs an exception.
     */
    static void applyConfig(RemoteConfigManager configManager, FirebaseRemoteConfig config) {
        try {
            try {
                JSONObject data = new JSONObject(config.getString("data"));
                // config_update_time is in minutes with default 180: 180 * 60 * 1000 = 10,800,000
                // ms, compared against a stored default of 86,400,000 ms.
                long reloadInterval = data.optLong("config_update_time", 180) * 60 * 1000;

                // Reached only when the data JSON parses; on failure neither the load time nor the
                // interval changes.
                ZsSpUtil.putLongApply("ol_config_last_loaded", System.currentTimeMillis());

                // 判断起是否需要更新重新加载远程配置的时间间隔
                if (reloadInterval != ZsSpUtil.getLong("ol_config_reload_interval", 24 * 60 * 60 * 1000)) {
                    ZsSpUtil.putLongApply("ol_config_reload_interval", reloadInterval);
                    ZLog.d("ZsFbRemoteConfig", "parseResult" +
                            " store mReloadInterval=" + reloadInterval);
                }
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseRemoteConfig Exception: " + e);
            }

            String newsChannel = "";
            String smartConfig = "";
            boolean feedIconEnable = false;
            try {
                newsChannel = config.getString("zs_preload_news_config");
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_preload_news_config Exception: ", e);
            }
            ZLog.d("ZsFbRemoteConfig", "parseResult zs_preload_news_config: " + newsChannel);
            try {
                smartConfig = configManager.getSmartScenesConfig(config);
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseRemoteConfig firebase_smart_scenes_config_os Exception: " + e);
            }
            try {
                feedIconEnable = config.getBoolean("zs_key_sharpnews_icon_enable");
                ZLog.d("ZsFbRemoteConfig", "parseResult zs_key_sharpnews_icon_enable: " + feedIconEnable);
            } catch (Exception e) {
                ZLog.e("ZsFbRemoteConfig", "parseResult zs_key_sharpnews_icon_enable Exception: ", e);
            }

            // The empty-string defaults are written even when a read failed, replacing earlier
            // stored values.
            ZsSpUtil.getZsSp().edit()
                    .putString("firebase_smart_config", smartConfig)
                    .putString("zs_preload_news_config", newsChannel)
                    .apply();
            ZsSpUtil.putBooleanApplyProcess("zs_key_sharpnews_icon_enable", feedIconEnable);
            // The argument is true when isNewsEmpty reports true or the icon flag is false,
            // including when reading the flag failed.
            Utils.setFeedsIconVisible(ZSAthenaImpl.isNewsEmpty() || !feedIconEnable);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("Exception: ", e, "ZsFbRemoteConfig");
        }
        configManager.fetching = false;

    }

    /**
     * Yields firebase_smart_scenes_config_os_8_0_new from the JSON in
     * firebase_smart_scenes_config. It gives the empty string when that value is empty or not
     * JSON, or lacks the field.
     */
    private String getSmartScenesConfig(FirebaseRemoteConfig config) {
        String config_smart = config.getString("firebase_smart_scenes_config");
        ZLog.d("ZsFbRemoteConfig", "parseRemoteConfig firebase_smart_scenes_config: " + config_smart);
        String config_smart_nwe = "";
        if (!TextUtils.isEmpty(config_smart)) {
            try {
                JSONObject object = new JSONObject(config_smart);
                config_smart_nwe = object.optString("firebase_smart_scenes_config_os_8_0_new");
            } catch (Exception e) {
                CommonUtils.zLogErrorException("parseRemoteConfig getSmartScenesConfig error: ", e, "ZsFbRemoteConfig");
            }
        }

        return config_smart_nwe;
    }

}
