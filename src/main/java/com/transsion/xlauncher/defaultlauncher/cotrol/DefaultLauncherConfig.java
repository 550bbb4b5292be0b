/*
 * Keeps timing state for the default-launcher guide in a private preferences file: a daily
 * throttle for the home-setting prompt, plus a shown flag and a deferral time for the retain view.
 * Each check reads the stored values fresh. shouldShowHomeSetting also records the current time
 * whenever it returns true, so asking it counts as showing the prompt.
 */
package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.launcher.LauncherLog;

import app.systembar.ScreenUtils;

public class DefaultLauncherConfig {
    private static final String DL_SP_NAME = "default_launcher_sp_name";
    private static final String SP_KEY_HOME_SETTING_LAST_SHOWN_TIME = "sp_key_home_setting_last_shown_time";
    private static final String SP_KEY_RETAIN_VIEW_NEXT_SHOW_TIME = "sp_key_retain_view_next_show_time";
    private static final String SP_KEY_RETAIN_VIEW_SHOWN = "sp_key_retain_view_shown";

    private static SharedPreferences getPrefs(Context context) {
        Context storageContext = ScreenUtils.getStorageContext(context, DL_SP_NAME);
        return storageContext.getSharedPreferences(DL_SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowHomeSetting(Context context) {
        if (context != null) {
            long nowTime = System.currentTimeMillis();
            long lastShowTime = getPrefs(context).getLong(SP_KEY_HOME_SETTING_LAST_SHOWN_TIME, 0);
            LauncherLog.debug("DLConfig--isNeedShowHomeSettingView(), lastShow=" + lastShowTime + ", now=" + nowTime);
            // Zero means the prompt was never shown. Otherwise at least one day (86,400,000 ms)
            // must have passed, so a prompt last shown 23 hours ago returns false.
            if (lastShowTime == 0 || nowTime - lastShowTime >= AlarmManager.INTERVAL_DAY) {
                getPrefs(context).edit().putLong(SP_KEY_HOME_SETTING_LAST_SHOWN_TIME, nowTime).apply();
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRetainView(Context context) {
        if (context != null) {
            long nowTime = System.currentTimeMillis();
            long nextShowTime = getPrefs(context).getLong(SP_KEY_RETAIN_VIEW_NEXT_SHOW_TIME, 0);
            // Defaulting to true keeps the retain view hidden until setRetainViewShown(false) has
            // been stored.
            boolean shown = getPrefs(context).getBoolean(SP_KEY_RETAIN_VIEW_SHOWN, true);
            // This passes only once a full day has elapsed after the stored time. Because
            // delayRetainView stores now plus one day, a delayed view becomes eligible two days
            // after the delay call; with no stored time it passes at once.
            if (!shown && nowTime - nextShowTime >= AlarmManager.INTERVAL_DAY) {
                return true;
            }
        }
        return false;
    }

    public static void delayRetainView(Context context) {
        if (context != null) {
            long delayTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
            getPrefs(context).edit().putLong(SP_KEY_RETAIN_VIEW_NEXT_SHOW_TIME, delayTime).apply();
        }
    }

    public static void setRetainViewShown(Context context, boolean shown) {
        if (context != null) {
            getPrefs(context).edit().putBoolean(SP_KEY_RETAIN_VIEW_SHOWN, shown).apply();
        }
    }
}
