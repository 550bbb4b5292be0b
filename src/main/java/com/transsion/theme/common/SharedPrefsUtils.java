package com.transsion.theme.common;

import android.content.Context;

import com.transsion.theme.ThemeUtils;

/**
 * Typed reads and writes of the store's preference files; the type follows the default or the
 * value given. The work is ThemeUtils' getPreferenceValue and putPreferenceValue.
 */
public class SharedPrefsUtils {

    public static Object get(Context context, String prefName, String key, Object defaultValue) {
        return ThemeUtils.getPreferenceValue(context, prefName, key, defaultValue);
    }

    public static void put(Context context, String prefName, String key, Object value) {
        ThemeUtils.putPreferenceValue(context, prefName, key, value);
    }
}
