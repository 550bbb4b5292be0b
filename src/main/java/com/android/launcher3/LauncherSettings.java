package com.android.launcher3;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.launcher.util.AppHelper;

import java.io.ByteArrayOutputStream;

/**
 * The tables of the launcher's database, their columns and the calls the provider answers.
 */
public class LauncherSettings {
    private static final String TAG = "LauncherSettings";

    /** The extra of a launch intent holding the user's serial number. */
    public static final String EXTRA_PROFILE = "profile";

    public static final String METHOD_NEW_ITEM_ID = "generate_new_item_id";
    public static final String METHOD_NEW_SCREEN_ID = "generate_new_screen_id";
    public static final String METHOD_UPDATE_MAX_SCREEN_ID = "update_max_screen_id";
    public static final String METHOD_SMART_SORT = "smart_sort";
    public static final String METHOD_WAS_EMPTY_DB_CREATED = "get_empty_db_flag";
    public static final String METHOD_CLEAR_EMPTY_DB_FLAG = "clear_empty_db_flag";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_VALUE2 = "value2";

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
        public static final String ICON_PACKAGE = "iconPackage";
        public static final String ICON_RESOURCE = "iconResource";
        public static final String ICON = "icon";
        public static final String RESTORED = "restored";
        public static final String PROFILE_ID = "profileId";
        public static final String RANK = "rank";
        public static final String OPTIONS = "options";
        public static final String CATEGORY = "category";
        public static final String MODIFIED = "modified";

        public static final int CONTAINER_DESKTOP = ItemInfo.CONTAINER_DESKTOP;
        public static final int CONTAINER_HOTSEAT = ItemInfo.CONTAINER_HOTSEAT;

        public static Uri getContentUri(long id) {
            return Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME + "/" + id);
        }

        static String createTableSql(String tableName) {
            return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + TITLE + " TEXT,"
                    + INTENT + " TEXT,"
                    + CONTAINER + " INTEGER,"
                    + SCREEN + " INTEGER,"
                    + CELLX + " INTEGER,"
                    + CELLY + " INTEGER,"
                    + SPANX + " INTEGER,"
                    + SPANY + " INTEGER,"
                    + ITEM_TYPE + " INTEGER,"
                    + APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + ICON_PACKAGE + " TEXT,"
                    + ICON_RESOURCE + " TEXT,"
                    + ICON + " BLOB,"
                    + APPWIDGET_PROVIDER + " TEXT,"
                    + MODIFIED + " INTEGER NOT NULL DEFAULT 0,"
                    + RESTORED + " INTEGER NOT NULL DEFAULT 0,"
                    + PROFILE_ID + " INTEGER NOT NULL DEFAULT 0,"
                    + RANK + " INTEGER NOT NULL DEFAULT 0,"
                    + OPTIONS + " INTEGER NOT NULL DEFAULT 0,"
                    + CATEGORY + " INTEGER NOT NULL DEFAULT 0"
                    + ");";
        }
    }

    public static final class WorkspaceScreens {
        public static final String TABLE_NAME = "workspaceScreens";
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);
        public static final String _ID = "_id";
        public static final String SCREEN_RANK = "screenRank";
        public static final String MODIFIED = "modified";

        static String createTableSql() {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + SCREEN_RANK + " INTEGER,"
                    + MODIFIED + " INTEGER NOT NULL DEFAULT 0"
                    + ");";
        }
    }

    /** Calls a method of the provider; null when the provider is not reachable. */
    public static final class Global {
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY);

        public static Bundle call(String method, String arg) {
            return call(method, arg, null);
        }

        public static Bundle call(String method, String arg, Bundle extras) {
            ContentResolver cr = AppHelper.getAppContext().getContentResolver();
            try {
                return cr.call(CONTENT_URI, method, arg, extras);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Launcher provider call failed: " + method, e);
                return null;
            }
        }
    }

    public static long generateItemId() {
        Bundle result = Global.call(METHOD_NEW_ITEM_ID, null);
        return result == null ? ItemInfo.NO_ID : result.getLong(EXTRA_VALUE);
    }

    public static long generateScreenId() {
        Bundle result = Global.call(METHOD_NEW_SCREEN_ID, null);
        return result == null ? ItemInfo.NO_ID : result.getLong(EXTRA_VALUE);
    }

    /** The bitmap as PNG bytes, as the icon column holds it; null when it cannot be written. */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "Could not write bitmap");
            return null;
        }
    }
}
