package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import com.transsion.launcher.LauncherLog;

import app.utils.PrefsUtil;

/**
 * Logging of the app recommendation config and the clearing of what it stored.
 */
public final class AppCacheHelper {
    private static final String TAG = "AppRecommend ";

    private AppCacheHelper() {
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
