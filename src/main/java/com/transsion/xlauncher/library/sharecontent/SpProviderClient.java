/*
 * Reads and writes typed key/value pairs through a content provider, so each operation is
 * described entirely by a content URI rather than by touching preference files directly. Every get
 * and put method calls buildUri with one of the SpUtils action names, which tags the value type,
 * and then queries or inserts through the ContentResolver. Reads take the SpUtils.SP_COLUMN_NAME
 * column of the first result row and fall back to the caller's default when the cursor, row or
 * column is missing, or when anything throws. Writes return false only when an exception is
 * thrown. encodeSlash and decodeSlash are the pair that keeps slashes inside names, keys and
 * values from adding extra path segments.
 */
package com.transsion.xlauncher.library.sharecontent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SpProviderClient {

    /**
     * 构建URI
     * 按照[action][spName][key][value]格式去构建Uri
     *
     * @param action 操作类型
     * @param spName 表格名称
     * @param key    存储的键
     * @param value  存储的数据
     * @return {@link Uri}
     */
    private static Uri buildUri(String action, String spName, String key, Object value) {
        // The four parts become successive path segments, so splitting the path on "/" yields
        // action, spName, key and value in that order. The value is turned into text with value +
        // "": a boolean false becomes "false", a long 5 becomes "5" and a null String becomes
        // "null". Only spName, key and value are escaped; action is always one of the SpUtils
        // constants passed by this class.
        return Uri.parse("content://com.transsion.xlauncher.library.itel.spProvider/" +
                // action
                action + "/" +
                // spName
                encodeSlash(spName) + "/" +
                // key
                encodeSlash(key) + "/" +
                // value
                encodeSlash(value + ""));
    }

    /**
     * 转义字符 "/"
     * 在URI中 "/" 是单独的个体，不特殊转义处理数据会被分割拆卸
     * 因此在封装URI时先对有特殊字符的 "/" 进行转义，在解析时再还原
     *
     * @param original 原始数据
     * @return 转义后的数据
     */
    public static String encodeSlash(String original) {
        // Neither the pattern nor the replacement holds regex or replacement metacharacters, so
        // replaceAll acts as a plain text replace. Example: "a/b/c" becomes "a_spPH_b_spPH_c",
        // which stays one path segment. A null original throws NullPointerException, which every
        // get and put method here catches.
        return original.replaceAll("/", "_spPH_");
    }

    /**
     * 获取boolean数据
     *
     * @param context      上下文
     * @param spName       表格名称
     * @param key          键
     * @param defaultValue 缺省值
     */
    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        // Declared outside the try so the finally block can close it whether the query returned
        // normally or threw.
        Cursor cursor = null;
        try {
            // The default value is sent as the URI's value segment, so the provider receives it
            // together with the key.
            Uri uri = buildUri(SpUtils.ACTION_BOOLEAN, spName, key, defaultValue);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            boolean result = defaultValue;
            //读取游标第一行，获取数据
            if (cursor != null) {
                // A fresh cursor sits before the first row, so one moveToNext lands on the first
                // row and any further rows are ignored. An empty cursor leaves result at
                // defaultValue.
                if (cursor.moveToNext()) {
                    // getColumnIndex returns -1 when the column is absent, and the next check
                    // treats that as no data.
                    int index = cursor.getColumnIndex(SpUtils.SP_COLUMN_NAME);
                    //获取到数据
                    if (index >= 0) {
                        // parseBoolean gives true only for "true" in any letter case. Any other
                        // text, including a null cell, gives false rather than defaultValue.
                        result = Boolean.parseBoolean(cursor.getString(index));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            // cursor stays null when query returned null or threw, so this check avoids a
            // NullPointerException while closing.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取int数据
     *
     * @param context      上下文
     * @param spName       表格名称
     * @param key          键
     * @param defaultValue 缺省值
     */
    public static int getInt(Context context, String spName, String key, int defaultValue) {
        Cursor cursor = null;
        try {
            // Same flow as getBoolean, but the action segment is SpUtils.ACTION_INT so the
            // provider can tell which type is asked for.
            Uri uri = buildUri(SpUtils.ACTION_INT, spName, key, defaultValue);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            int result = defaultValue;
            //读取游标第一行，获取数据
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(SpUtils.SP_COLUMN_NAME);
                    //获取到数据
                    if (index >= 0) {
                        // Reads the first row's cell with Cursor.getInt; the default survives only
                        // when there is no row or no column.
                        result = cursor.getInt(index);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取long数据
     *
     * @param context      上下文
     * @param spName       表格名称
     * @param key          键
     * @param defaultValue 缺省值
     */
    public static long getLong(Context context, String spName, String key, long defaultValue) {
        Cursor cursor = null;
        try {
            // Same flow as getInt with SpUtils.ACTION_LONG, and the cell is read as a long.
            Uri uri = buildUri(SpUtils.ACTION_LONG, spName, key, defaultValue);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            long result = defaultValue;
            //读取游标第一行，获取数据
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(SpUtils.SP_COLUMN_NAME);
                    //获取到数据
                    if (index >= 0) {
                        result = cursor.getLong(index);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取String数据
     *
     * @param context      上下文
     * @param spName       表格名称
     * @param key          键
     * @param defaultValue 缺省值
     */
    public static String getString(Context context, String spName, String key, String defaultValue) {
        Cursor cursor = null;
        try {
            Uri uri = buildUri(SpUtils.ACTION_STRING, spName, key, defaultValue);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            String result = defaultValue;
            //读取游标第一行，获取数据
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(SpUtils.SP_COLUMN_NAME);
                    //获取到数据
                    if (index >= 0) {
                        // A row whose cell is null yields null here, not defaultValue.
                        result = cursor.getString(index);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 写入boolean值
     *
     * @param context 上下文
     * @param spName  表格名称
     * @param key     键
     * @param value   待写入的值
     * @return true or false
     */
    public static boolean putBoolean(Context context, String spName, String key, boolean value) {
        try {
            // The value travels twice: once as the URI's last segment, and once in ContentValues
            // under key itself rather than under SP_COLUMN_NAME.
            Uri uri = buildUri(SpUtils.ACTION_BOOLEAN, spName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            // The insert result is not checked, so true means only that no exception was thrown
            // before or during the insert.
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入int值
     *
     * @param context 上下文
     * @param spName  表格名称
     * @param key     键
     * @param value   待写入的值
     * @return true or false
     */
    public static boolean putInt(Context context, String spName, String key, int value) {
        try {
            // Same two-route write as putBoolean, with the int as both URI text and ContentValues
            // entry.
            Uri uri = buildUri(SpUtils.ACTION_INT, spName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入long值
     *
     * @param context 上下文
     * @param spName  表格名称
     * @param key     键
     * @param value   待写入的值
     * @return true or false
     */
    public static boolean putLong(Context context, String spName, String key, long value) {
        try {
            // Same as putInt; the long is written into the URI through value + "".
            Uri uri = buildUri(SpUtils.ACTION_LONG, spName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入String值
     *
     * @param context 上下文
     * @param spName  表格名称
     * @param key     键
     * @param value   待写入的值
     * @return true or false
     */
    public static boolean putString(Context context, String spName, String key, String value) {
        try {
            // A null value is carried in ContentValues as null but appears in the URI as the text
            // "null".
            Uri uri = buildUri(SpUtils.ACTION_STRING, spName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 恢复"/"
     *
     * @param word 原始字符串
     * @return 恢复后的字符串
     */
    public static String decodeSlash(String word) {
        // Reverses encodeSlash, so decodeSlash(encodeSlash("a/b")) returns "a/b". A null word
        // throws NullPointerException.
        return word.replaceAll("_spPH_", "/");
    }

}
