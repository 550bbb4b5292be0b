package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One preferences file per name, in the context given to CoreUtil.
 */
public class SharedPreferencesUtil {

    private static final Map<String, SharedPreferencesUtil> INSTANCES = new HashMap<>();
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(String name) {
        prefs = CoreUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(String name) {
        SharedPreferencesUtil util = INSTANCES.get(name);
        if (util == null) {
            util = new SharedPreferencesUtil(name);
            INSTANCES.put(name, util);
        }
        return util;
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
