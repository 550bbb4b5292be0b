/*
 * Wraps SharedPreferences with typed static getters and setters, each addressed by a preference
 * file name and a key. Every call goes through getSharedPreferences, which opens the file named
 * spName in MODE_PRIVATE on the Context that ScreenUtils.getStorageContext returns for that name.
 * As a result, reads and writes for one spName reach the same file. Getters called without a
 * default fall back to false, -1, -1L or null. Writers stage one change on an Editor, call apply,
 * and return true once the change is queued. The constants supply the column name and the action
 * names that SpProviderClient places in its URIs.
 */
package com.transsion.xlauncher.library.sharecontent;

import android.content.Context;
import android.content.SharedPreferences;

import app.systembar.ScreenUtils;

public class SpUtils {

    /** SP数据列名称 */
    public static final String SP_COLUMN_NAME = "SPCOLUMNNAME";
    /** SP数据操作，字符串 */
    public static final String ACTION_STRING = "string";
    /** SP数据操作，数字 */
    public static final String ACTION_INT = "integer";
    /** SP数据操作，浮点数字 */
    public static final String ACTION_FLOAT = "float";
    /** SP数据操作，长数字 */
    public static final String ACTION_LONG = "long";
    /** SP数据操作，boolean */
    public static final String ACTION_BOOLEAN = "boolean";
    /** SP数据操作，移除数据 */
    public static final String ACTION_DELETE = "delete";

    /**
     * 获取boolean值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     键
     * @return 读取到的值
     */
    public static boolean getBoolean(Context context, String spName, String key) {
        // A missing key reads as false, so a missing key and a stored false look the same.
        return getBoolean(context, spName, key, false);
    }

    /**
     * 获取boolean值
     *
     * @param context      上下文
     * @param spName       sp名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return defaultValue;
        } else {
            // SharedPreferences.getBoolean throws ClassCastException when the key holds a value of
            // another type, and nothing here catches it.
            return sp.getBoolean(key, defaultValue);
        }
    }

    /**
     * 获取float值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     键
     * @return 读取到的值
     */
    public static float getFloat(Context context, String spName, String key) {
        // -1 is returned for an absent key, so a stored -1 cannot be told apart from a missing
        // key.
        return getFloat(context, spName, key, -1);
    }

    /**
     * 获取float值
     *
     * @param context      上下文
     * @param spName       sp名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static float getFloat(Context context, String spName, String key, float defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return defaultValue;
        } else {
            return sp.getFloat(key, defaultValue);
        }
    }

    /**
     * 获取int值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     键
     * @return 读取到的值
     */
    public static int getInt(Context context, String spName, String key) {
        // Same -1 fallback as getFloat, here for int values.
        return getInt(context, spName, key, -1);
    }

    /**
     * 获取int值
     *
     * @param context      上下文
     * @param spName       sp名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static int getInt(Context context, String spName, String key, int defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return defaultValue;
        } else {
            return sp.getInt(key, defaultValue);
        }
    }

    /**
     * 获取long值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     键
     * @return 读取到的值
     */
    public static long getLong(Context context, String spName, String key) {
        // The fallback is -1L, the long form of the same rule.
        return getLong(context, spName, key, -1L);
    }

    /**
     * 获取long值
     *
     * @param context      上下文
     * @param spName       sp名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static long getLong(Context context, String spName, String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return defaultValue;
        } else {
            return sp.getLong(key, defaultValue);
        }
    }

    /**
     * 获取SharedPreferences
     *
     * @param context 上下文
     * @param spName  sp名称
     * @return 返回SP
     */
    public static SharedPreferences getSharedPreferences(Context context, String spName) {
        // The file is opened on the Context returned for this spName rather than on the caller's
        // context, so every method in this class sees the same storage for a given name.
        Context storageContext = ScreenUtils.getStorageContext(context, spName);
        return storageContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取String
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     键
     * @return 读取到的值
     */
    public static String getString(Context context, String spName, String key) {
        // A null default means an absent key reads as null, and the caller must check for it.
        return getString(context, spName, key, null);
    }

    /**
     * 获取String
     *
     * @param context      上下文
     * @param spName       sp名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static String getString(Context context, String spName, String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return defaultValue;
        } else {
            return sp.getString(key, defaultValue);
        }
    }

    /**
     * 写入boolean值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待写入的key
     * @param value   待写入的值
     */
    public static boolean putBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        // apply updates the in-memory values at once and writes to disk in the background. A get
        // right after this put therefore sees the new value, but true does not mean the disk write
        // has finished.
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.apply();
        return true;
    }

    /**
     * 写入float值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待写入的key
     * @param value   待写入的值
     */
    public static boolean putFloat(Context context, String spName, String key, float value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor ed = sp.edit();
        // Same Editor and apply sequence as putBoolean, storing a float.
        ed.putFloat(key, value);
        ed.apply();
        return true;
    }

    /**
     * 写入int值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待写入的key
     * @param value   待写入的值
     */
    public static boolean putInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor ed = sp.edit();
        // Same sequence, storing an int.
        ed.putInt(key, value);
        ed.apply();
        return true;
    }

    /**
     * 写入long值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待写入的key
     * @param value   待写入的值
     */
    public static boolean putLong(Context context, String spName, String key, long value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor ed = sp.edit();
        // Same sequence, storing a long.
        ed.putLong(key, value);
        ed.apply();
        return true;
    }

    /**
     * 写入String值
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待写入的key
     * @param value   待写入的值
     */
    public static boolean putString(Context context, String spName, String key, String value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor ed = sp.edit();
        // Passing a null value to Editor.putString behaves like remove for this key.
        ed.putString(key, value);
        ed.apply();
        return true;
    }

    /**
     * 移除对应的键值数据
     *
     * @param context 上下文
     * @param spName  sp名称
     * @param key     待移除的key
     * @return true or false
     */
    public static boolean remove(Context context, String spName, String key) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor ed = sp.edit();
        // Removing an absent key leaves the file unchanged, and the method still returns true.
        ed.remove(key);
        ed.apply();
        return true;
    }

}
