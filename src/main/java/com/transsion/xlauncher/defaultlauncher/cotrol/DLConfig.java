/*
 * Keeps two once-a-day gates in a direct-boot SharedPreferences file. One gates a home-setting
 * prompt, and its check also records the time it was shown. The other gates a retain view through
 * a shown flag and a stored next-show timestamp.
 */
package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.launcher.Logger;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

public class DLConfig {

    private static SharedPreferences getPrefs(Context context) {
        return ItelUtils.getDirectBootSp(context, "default_launcher_sp_name");
    }

    /**
     * Returns true at most once per 86400000 ms (24 hours). A true result stores now at once, so
     * the call itself counts as showing the prompt. For example, last shown at t and called at
     * t+3600000 returns false.
     */
    public static boolean shouldShowHomeSetting(Context context) {
        if (null == context) {
            return false;
        }
        long now = System.currentTimeMillis();
        long lastShow = getPrefs(context).getLong("sp_key_home_setting_last_shown_time", 0);
        Logger.logDebug(CommonUtils.newBuilderStrLongStr("DLConfig--isNeedShowHomeSettingView(), lastShow=", lastShow, ", now=")
                .append(now).toString());

        // A stored value of zero means the prompt was never shown, so it passes.
        if (lastShow != 0 && now - lastShow < 86400000L) {
            return false;
        }
        getPrefs(context).edit().putLong("sp_key_home_setting_last_shown_time", now).apply();
        return true;
    }

    public static boolean shouldShowRetainView(Context context) {
        if (null == context) {
            return false;
        }

        long now = System.currentTimeMillis();
        long mNextShowTime = getPrefs(context).getLong("sp_key_retain_view_next_show_time", 0);
        // A missing flag defaults to true, so the view stays hidden until
        // setRetainViewShown(false) is called.
        boolean isRetainViewShown = getPrefs(context).getBoolean("sp_key_retain_view_shown", true);
        // Example: setRetainViewNextShowTime at T stores T+86400000, so this check passes only
        // once now reaches T+172800000.
        return !isRetainViewShown && (now - mNextShowTime) >= 86400000L;
    }


    public static void setRetainViewNextShowTime(Context context) {
        if (null == context) {
            return;
        }
        long mNextShowTime = System.currentTimeMillis() + 86400000L;
        getPrefs(context).edit().putLong("sp_key_retain_view_next_show_time", mNextShowTime).apply();
    }

    public static void setRetainViewShown(Context context, boolean shown) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean("sp_key_retain_view_shown", shown).apply();
    }
}
