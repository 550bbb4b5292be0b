/*
 * Serves shared preference files through content uri operations. parseModel splits the path into
 * action, file name, key and default value, undoing SpHelper's "/" escaping, and each provider
 * method then works on the preference file the model names. insert and update write the first
 * entry of the ContentValues, and query returns the stored value or the default as a one-row
 * MatrixCursor. delete removes a key when the action is "delete". Each file is opened through the
 * context ScreenUtils.getStorageContext returns for its name, while booleans go through
 * LauncherUtils.
 */
package com.transsion.xlauncher.library.sharecontent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.common.LauncherUtils;
import app.systembar.ScreenUtils;

/**
 * Reads and writes shared preference files on behalf of other processes.
 * The URI path is /action/spName/key/defValue, with "/" inside a segment escaped as "_spPH_".
 */

public class SpProvider extends ContentProvider {

    /**
     * Non-empty segments fill action, spName, key and defValue in that order, and segments beyond
     * the fourth are ignored. For example, /string/settings/theme/dark gives action "string",
     * spName "settings", key "theme" and defValue "dark". Empty segments from a leading or
     * trailing "/" are skipped, so a missing default leaves defValue null.
     */
    private SpModel parseModel(Uri uri) {
        try {
            SpModel spModel = new SpModel();
            if (!TextUtils.isEmpty(uri.getPath())) {
                String[] pathArr = uri.getPath().split("/");
                for (int i = 0; i < pathArr.length; ++i) {
                    if (TextUtils.isEmpty(pathArr[i])) {
                        continue;
                    }
                    String item = pathArr[i];
                    // Unescaping runs per segment after the split, so a restored "/" can never
                    // start a new segment.
                    item = item.replaceAll(SpHelper.DELIMITER, "/");
                    // The isEmpty checks decide which slot is filled next; since empty items are
                    // skipped earlier, each slot is set at most once.
                    if (TextUtils.isEmpty(spModel.getAction())) {
                        spModel.setAction(item);
                    } else if(TextUtils.isEmpty(spModel.getSpName())) {
                        spModel.setSpName(item);
                    } else if(TextUtils.isEmpty(spModel.getKey())) {
                        spModel.setKey(item);
                    } else if (spModel.getDefValue() == null){
                        spModel.setDefValue(item);
                    }
                }
            }
            return spModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null model makes every caller return its failure value.
        return null;
    }

    /**
     * Stores only the first entry of values.
     */
    private boolean putValues(Context context, ContentValues values, SpModel model) {
        // The loop returns or breaks on its first pass, so only one entry is written. Empty
        // values, or a value of an unhandled type such as Double, return false.
        try {
            for (String key : values.keySet()) {
                Object oValue = values.get(key);
                // The write is chosen by the value's Java type; the action segment in the model is
                // not consulted here.
                if (oValue instanceof Integer) {
                    // Parsing the string form gives back the same number; for example, Integer 7
                    // becomes "7" and then 7.
                    int intValue = Integer.parseInt("" + oValue);
                    return putInt(context, model.getSpName(), key, intValue);
                } else if (oValue instanceof Long) {
                    long longValue = Long.parseLong("" + oValue);
                    return putLong(context, model.getSpName(), key, longValue);
                } else if (oValue instanceof Float) {
                    float floatValue = Float.parseFloat("" + oValue);
                    return putFloat(context, model.getSpName(), key, floatValue);
                } else if (oValue instanceof Boolean) {
                    boolean booleanValue = Boolean.parseBoolean("" + oValue);
                    // Booleans are written through LauncherUtils rather than the local helpers
                    // below.
                    return LauncherUtils.saveBooleanToPrefsFile(context, model.getSpName(), key, booleanValue);
                } else if (oValue instanceof String) {
                    String stringValue = "" + oValue;
                    return putString(context, model.getSpName(), key, stringValue);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean putFloat(Context context, String spName, String key, float value) {
        // The file is opened by name through the context ScreenUtils.getStorageContext returns for
        // spName, the same way the readers open it, so a write and a later read reach one file.
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            // apply queues the disk write in the background, so true means the edit is in memory,
            // not yet on disk.
            editor.apply();
            return true;
        }
        return false;
    }

    private boolean putInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    private boolean putLong(Context context, String spName, String key, long value) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    private boolean putString(Context context, String spName, String key, String value) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SpModel spModel = parseModel(uri);
        if (spModel == null) {
            return -1;
        }
        // Any other action leaves the file untouched and still returns 0.
        if (spModel.getAction().equals("delete")) {
            Context context = getContext();
            boolean existed = false;
            try {
                String spName = spModel.getSpName();
                String key = spModel.getKey();
                SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(key);
                    editor.apply();
                    // existed becomes true once the preferences object is obtained, whether or not
                    // key was present.
                    existed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 reports that the preferences could not be opened or the edit threw; 0 reports
            // success.
            if (!existed) {
                return -1;
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SpModel spModel = parseModel(uri);
        if (spModel == null) {
            return null;
        }
        // An empty action skips the write, and the uri is still returned as success.
        if (!TextUtils.isEmpty(spModel.getAction()) && !putValues(getContext(), values, spModel)) {
            return null;
        }
        // Returning the uri it was given signals success, while null signals a parse or write
        // failure.
        return uri;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SpModel spModel = parseModel(uri);
        if (spModel == null) {
            return null;
        }
        // value stays null for an unknown action, which leads to a null cursor.
        Object value = null;
        Context context = getContext();
        Object defValue = spModel.getDefValue();
        String action = spModel.getAction();
        switch (action) {
            case "string": {
                String key = spModel.getKey();
                // With no default, an absent string key gives null and therefore no cursor,
                // letting the caller fall back to its own default.
                if (defValue != null) {
                    String spName = spModel.getSpName();
                    String parsedValue = "" + defValue;
                    value = getStringValue(context, spName, key, parsedValue);
                } else {
                    String spName = spModel.getSpName();
                    value = getStringValue(context, spName, key, null);
                }
            }
            break;
            case "integer": {
                // Only an all-digit default is used. With "42" the default is 42, but with "-3" or
                // "abc" it is -1, because the minus sign is not a digit.
                String parsedValue = -1 + "";
                if (defValue == null) {
                    parsedValue = -1 + "";
                } else {
                    if (!TextUtils.isDigitsOnly("" + defValue)) {
                        parsedValue = -1 + "";
                    } else {
                        parsedValue = ("" + defValue);
                    }
                }
                String key = spModel.getKey();
                String spName = spModel.getSpName();
                int intValue = Integer.parseInt(parsedValue);
                int result = getIntValue(context, spName, key, intValue);
                value = result;
            }
            break;
            case "float": {
                if (defValue == null) {
                    String key = spModel.getKey();
                    String spName = spModel.getSpName();
                    // With no default, a missing float reads as -1.
                    float result = getFloatValue(context, spName, key, -1);
                    value = result;
                } else {
                    String parsedValue = "" + defValue;
                    String key = spModel.getKey();
                    String spName = spModel.getSpName();
                    // The default text is parsed as written; for example, "2.5" becomes 2.5f.
                    float floatValue = Float.parseFloat(parsedValue);

                    float result = getFloatValue(context, spName, key, floatValue);
                    value = result;
                }
            }
            break;
            case "long": {
                String parsedValue = -1 + "";
                if (defValue == null) {
                    String key = spModel.getKey();
                    String spName = spModel.getSpName();
                    // With no default, a missing long reads as -1L.
                    long result = getLongValue(context, spName, key, -1L);
                    value = result;
                } else {
                    // The same digit rule as for int applies, so "-7" becomes -1 while "100" stays
                    // 100.
                    if (!TextUtils.isDigitsOnly("" + defValue)) {
                        parsedValue = -1 + "";
                    } else {
                        parsedValue = ("" + defValue);
                    }
                    String key = spModel.getKey();
                    String spName = spModel.getSpName();
                    long longValue = Long.parseLong(parsedValue);

                    long result = getLongValue(context, spName, key, longValue);
                    value = result;
                }
            }
            break;
            case "boolean": {
                if (defValue == null) {
                    String spName = spModel.getSpName();
                    String key = spModel.getKey();
                    // With no default, a missing boolean reads as false.
                    boolean existed = LauncherUtils.getBooleanFromPrefsFile(context, spName, key, false);
                    value = existed + "";
                } else {
                    String parsedValue = "" + defValue;
                    String spName = spModel.getSpName();
                    String key = spModel.getKey();
                    boolean boolValue = Boolean.parseBoolean(parsedValue);
                    boolean existed = LauncherUtils.getBooleanFromPrefsFile(context, spName, key, boolValue);
                    // Booleans are returned as the text "true" or "false", which
                    // SpHelper.getBoolean parses back.
                    value = existed + "";
                }
            }
            break;
        }
        if (value != null) {
            // One row in the single column SPCOLUMNNAME is the shape that SpHelper's getters read.
            MatrixCursor mx = new MatrixCursor(new String[]{"SPCOLUMNNAME"});
            mx.addRow(new Object[]{value});
            return mx;
        }
        return null;
    }

    private long getLongValue(Context context, String spName, String key, long defValue) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            // getLong returns defValue when key is absent from the file.
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

    private float getFloatValue(Context context, String spName, String key, float defValue) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getFloat(key, defValue);
        }
        return defValue;
    }

    private int getIntValue(Context context, String spName, String key, int defValue) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    private String getStringValue(Context context, String spName, String key, String defValue) {
        SharedPreferences sp = ScreenUtils.getStorageContext(context, spName).getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(key, defValue);
        }
        return defValue;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // update performs the same write as insert but reports 0 for success or -1 for failure
        // instead of a uri.
        SpModel spModel = parseModel(uri);
        if (spModel == null) {
            return -1;
        }
        if (!TextUtils.isEmpty(spModel.getAction()) && !putValues(getContext(), values, spModel)) {
            return -1;
        }
        return 0;
    }
}
