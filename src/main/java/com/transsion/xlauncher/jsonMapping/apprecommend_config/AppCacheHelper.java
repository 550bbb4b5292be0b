package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.utils.PrefsUtil;

/**
 * Logging of the app recommendation config and the clearing of what it stored.
 */
public final class AppCacheHelper {
    private static final String TAG = "AppRecommend ";

    /** The recommended apps of each scene, as the aggregation of the configured sources left them. */
    private static final HashMap<String, List<AppRecommendBean>> sSceneApps = new HashMap<>();

    private AppCacheHelper() {
    }

    /** At most count of the apps cached for the scene; empty when none are. */
    public static List<AppRecommendBean> getCachedApps(String scene, int count) {
        synchronized (sSceneApps) {
            List<AppRecommendBean> apps = sSceneApps.get(scene);
            if (apps == null) {
                return new ArrayList<>();
            }
            return new ArrayList<>(apps.subList(0, Math.min(count, apps.size())));
        }
    }

    public static void logD(String msg) {
        LauncherLog.d(TAG + msg);
    }

    public static void logDebug(String msg) {
        logD(msg);
    }

    public static void logE(String msg) {
        LauncherLog.e(TAG + msg);
    }

    public static void logError(String msg) {
        logE(msg);
    }

    /** The server asked for no recommendations: the stored config is dropped. */
    public static void clearAppRecommendData() {
        PrefsUtil.getPrefs().edit()
                .remove("appConfigPushId")
                .remove("appConfigInsiderVersion")
                .remove("appTsOnlineConfig")
                .apply();
    }
}
