/*
 * Keeps the rating settings in one direct-boot SharedPreferences file and mirrors two of its
 * timestamps in static fields that loadTimestamps fills.
 */
package com.transsion.xlauncher.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.Utilities;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;

public class RatingConfig {

    private static long autoShowTime;
    private static long totalResumeTime;

    public static boolean shouldAutoShowRating(Context context) {
        if (Utilities.IS_DEBUG_DEVICE) {
            return true;
        }
        SharedPreferences prefs = getPrefs(context);
        // On a version upgrade, for example stored code 4 and current 5, or when no code is stored
        // (-1), the flag is cleared and false is returned; otherwise the stored flag decides,
        // defaulting to false.
        if (DeviceUtils.getVersionCode(context) > prefs
                .getInt("old_version_code_sp_key", -1)) {
            prefs.edit()
                    .putBoolean("auto_show_rating_dialog_sp_key", false)
                    .apply();
            return false;
        } else {
            return prefs.getBoolean("auto_show_rating_dialog_sp_key", false);
        }
    }

    public static void scheduleAutoShow(Context context) {
        // Writes the same fixed value every time, not one derived from the clock.
        autoShowTime = 432000000L;
        getPrefs(context).edit()
                .putLong("auto_show_time_sp_key", autoShowTime)
                .apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return ItelUtils.getDirectBootSp(context, "EmojiRatingConfigSp");
    }

    public static void loadTimestamps(Context context) {
        totalResumeTime = getPrefs(context).getLong("total_resume_time_sp_key", 0L);
        autoShowTime = getPrefs(context).getLong("auto_show_time_sp_key", 0L);
    }

}
