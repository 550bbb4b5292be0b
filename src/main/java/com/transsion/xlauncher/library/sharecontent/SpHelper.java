/*
 * Client side of a preference store that sits behind a content provider. Each put, get and remove
 * call encodes the action, file name, key and default value into a content uri path, then calls
 * insert, query or delete on the ContentResolver. Values to write travel in ContentValues under
 * the key, and read results come back as a single row in column SPCOLUMNNAME. Every call catches
 * all exceptions and prints them, so failures surface only as a false return or the caller's
 * default value. Because "/" separates path segments, it is replaced with DELIMITER in every
 * segment and SpProvider turns it back.
 */
package com.transsion.xlauncher.library.sharecontent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.AnyThread;

import app.util.CommonUtils;

public class SpHelper {

    /**
     * Package-private so SpProvider can undo the escaping with the same token. It holds no regex
     * metacharacters, so replaceAll matches it literally.
     */
    static final String DELIMITER = "_spPH_";

    /**
     * Builds the SpProvider uri for the given action on key in the sp file spName;
     * defValue goes into the last path segment.
     */
    @AnyThread
    private static Uri buildUri(String type, String spName, String key, Object defValue) {
        // Escaping keeps a name containing "/" inside one segment; for example, "a/b" becomes
        // "a_spPH_b".
        spName = spName.replaceAll("/", DELIMITER);
        key = key.replaceAll("/", DELIMITER);
        // Concatenation turns a null default into the text "null", which is what removeValue
        // sends. An empty default leaves a trailing empty segment that the provider skips, so the
        // provider sees no default.
        String pp = "" + defValue;
        pp = escapePath(pp);
        // The resulting path is /type/spName/key/defValue, the order in which
        // SpProvider.parseModel fills its slots.
        return Uri.parse(CommonUtils.newBuilderFiveStrings("content://com.transsion.xlauncher.library.itel.spProvider/", type, "/", spName, "/")
                .append(key)
                .append("/").append(pp)
                .toString());
    }

    public static String escapePath(String path) {
        return path.replaceAll("/", DELIMITER);
    }

    /**
     * Writes a boolean value into the sp file fullSpName through SpProvider.
     */
    @AnyThread
    public static boolean putBoolean(Context context, String fullSpName, String key, boolean value) {
        try {

            Uri uri = buildUri("boolean", fullSpName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The provider chooses how to write by the Java type of this value, not by the
            // "boolean" segment in the uri.
            values.put(key, value);
            resolver.insert(uri, values);
            // true means only that no exception was thrown; the uri returned by insert is not
            // read.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean putInt(Context context, String fullSpName, String key, int value) {
        try {
            // The "integer" segment is the same name the int read uses, so writes and reads of one
            // key share a path shape.
            Uri uri = buildUri("integer", fullSpName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean putLong(Context context, String fullSpName, String key, long value) {
        try {

            Uri uri = buildUri("long", fullSpName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean putFloat(Context context, String fullSpName, String key, float value) {
        try {

            Uri uri = buildUri("float", fullSpName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean putString(Context context, String fullSpName, String key, String value) {
        try {

            Uri uri = buildUri("string", fullSpName, key, value);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(key, value);
            resolver.insert(uri, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean removeValue(Context context, String fullSpName, String key) {
        try {

            // A null default gives a last segment of "null"; the provider's delete ignores the
            // default and removes key from the named file.
            Uri uri = buildUri("delete", fullSpName, key, null);
            ContentResolver resolver = context.getContentResolver();
            // The count that delete returns is not read, so this reports true even when the
            // provider answers -1.
            resolver.delete(uri, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @AnyThread
    public static boolean getBoolean(Context context, String fullSpName, String key, boolean defValue) {
        Cursor cur = null;
        try {
            // The default travels in the uri so the provider can answer with it when the key is
            // absent from the file.
            Uri uri = buildUri("boolean", fullSpName, key, defValue);
            cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    // The provider answers with one row and one column; a missing row or column
                    // falls through to defValue.
                    int columnIndex = cur.getColumnIndex("SPCOLUMNNAME");
                    if (columnIndex >= 0) {
                        // The provider sends booleans as the text "true" or "false", hence the
                        // parse; any other text reads as false.
                        String boolText = cur.getString(columnIndex);
                        return  Boolean.parseBoolean(boolText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                // finally closes the cursor on every path, including the returns inside the try
                // block.
                cur.close();
            }
        }
        return defValue;
    }

    @AnyThread
    public static long getLong(Context context, String fullSpName, String key, long defValue) {
        Cursor cur = null;
        try {
            // The provider accepts only an all-digit default, so with defValue -5 it substitutes
            // -1 because "-5" contains a minus sign.
            Uri uri = buildUri("long", fullSpName, key, defValue);
            cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    int columnIndex = cur.getColumnIndex("SPCOLUMNNAME");
                    if (columnIndex >= 0) {
                        return cur.getLong(columnIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return defValue;
    }

    @AnyThread
    public static int getInt(Context context, String fullSpName, String key, int defValue) {
        Cursor cur = null;
        try {
            Uri uri = buildUri("integer", fullSpName, key, defValue);
            cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    int columnIndex = cur.getColumnIndex("SPCOLUMNNAME");
                    if (columnIndex >= 0) {
                        return cur.getInt(columnIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return defValue;
    }

    @AnyThread
    public static float getFloat(Context context, String fullSpName, String key, float defValue) {
        Cursor cur = null;
        try {
            // A float default is sent as its string form, so 1.5f travels as "1.5" and the
            // provider parses it back with Float.parseFloat.
            Uri uri = buildUri("float", fullSpName, key, defValue);
            cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    int columnIndex = cur.getColumnIndex("SPCOLUMNNAME");
                    if (columnIndex >= 0) {
                        return cur.getFloat(columnIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return defValue;
    }

    @AnyThread
    public static String getString(Context context, String fullSpName, String key, String defValue) {
        Cursor cur = null;
        try {
            Uri uri = buildUri("string", fullSpName, key, defValue);
            // A key that is absent, with no usable default on the provider side, gives a null
            // cursor, and this method then returns defValue.
            cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    int columnIndex = cur.getColumnIndex("SPCOLUMNNAME");
                    if (columnIndex >= 0) {
                        return cur.getString(columnIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return defValue;
    }
}
