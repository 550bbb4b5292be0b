/*
 * Keeps launcher settings under the single store name "xlauncher_preferences". Each typed getter
 * and setter passes that name and the key to SpProviderClient. getPreferences instead returns a
 * SharedPreferences object from SpUtils for the same name.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.xlauncher.library.sharecontent.SpProviderClient;
import com.transsion.xlauncher.library.sharecontent.SpUtils;

public final class SettingPreferences {
    /**
     * Both access paths use this name. Renaming it would leave values saved under the old name
     * unread.
     */
    private static final String SP_NAME = "xlauncher_preferences";
	/**
     * Get the preferences object, will create preferences object when necessarily.
     */
    public static SharedPreferences getPreferences(Context context) {
        return SpUtils.getSharedPreferences(context, SP_NAME);
    }

    public static boolean getBooleanRes(Context context, String key, int defValRes) {
        // The fallback comes from a boolean resource, so the resource configuration supplies the
        // value used when the key is absent.
        return getBoolean(context, key, context.getResources().getBoolean(defValRes));
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SpProviderClient.getBoolean(context, SP_NAME, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SpProviderClient.getInt(context, SP_NAME, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SpProviderClient.getLong(context, SP_NAME, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SpProviderClient.getString(context, SP_NAME, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpProviderClient.putBoolean(context, SP_NAME, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        SpProviderClient.putInt(context, SP_NAME, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SpProviderClient.putLong(context, SP_NAME, key, value);
    }

    public static void putString(Context context, String key, String value) {
        SpProviderClient.putString(context, SP_NAME, key, value);
    }

}
