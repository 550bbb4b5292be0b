/*
 * Wraps one SharedPreferences file with typed getters and putters; the file is opened lazily
 * through ScreenUtils' storage context and then cached. Null or empty keys are skipped, so getters
 * return their default and putters do nothing, while remove passes its key straight through.
 * Writes use apply, so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;

public class PrefsUtil {

    /**
     * Public, so other code can read or replace it; getPrefs opens the file only while this is
     * null.
     */
    public static SharedPreferences prefs;

    public static long getLong(String key, long defValue) {
        if (!TextUtils.isEmpty(key)) {
            return getPrefs().getLong(key, defValue);
        }
        return defValue;
    }

    /**
     * The storage context is resolved for the file name first, and the file is then opened from
     * that context in private mode.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            String spName = "gplink_sp_file_name";
            prefs = ScreenUtils.getStorageContext(AppContextHolder.getAppContext(), spName)
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * A missing key reads as the empty string.
     */
    public static String getString(String key) {
        if (!TextUtils.isEmpty(key)) {
            return getPrefs().getString(key, "");
        }
        return "";
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            return getPrefs().getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            getPrefs().edit()
                    .putLong(key, value)
                    .apply();
        }
    }

    /**
     * A null or empty value is ignored rather than stored, so this cannot clear a key; remove
     * does that.
     */
    public static void putString(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            getPrefs().edit()
                    .putString(key, value)
                    .apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            return getPrefs().getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
