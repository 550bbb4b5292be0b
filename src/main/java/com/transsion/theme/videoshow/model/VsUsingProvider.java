/*
 * Content provider over one SQLite table, vsinfo, whose rows hold two text paths,
 * video_used_file_path and video_used_video_path. The helper is built in onCreate, and the
 * database opens on the first getWritableDatabase call in insert, delete or query. Delete and
 * query share one URI rule: one path segment addresses the whole table with the caller's
 * selection, and two segments address one row by the id in the last segment. Database errors are
 * logged when debug logging is on and otherwise swallowed, so callers get 0 or null.
 */
package com.transsion.theme.videoshow.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.util.CommonUtils;

import com.transsion.theme.common.util2.DebugConfig;

import java.util.HashMap;

public class VsUsingProvider extends ContentProvider {
    private static final String TAG = "VsUsingProvider";
    private static final String DATABASE_NAME = "vsinfo.db";

    public VsUsingProvider() {
    }

    /**
     * Opens vsinfo.db; the factory argument is ignored and null is always passed to the
     * superclass.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
            if (DebugConfig.debugLogEnabled) Log.d(TAG, "DatabaseHelper");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (DebugConfig.debugLogEnabled) Log.d(TAG, "DatabaseHelper onCreate");

            db.execSQL("Create table vsinfo( _id INTEGER PRIMARY KEY AUTOINCREMENT,video_used_file_path TEXT,video_used_video_path TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so stored paths do not
            // survive an upgrade.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS vsinfo");
                onCreate(db);
            }
        }
    }

    private DatabaseHelper dbHelper;

    /**
     * Maps each public column name to itself; with strict mode in query, a projection naming any
     * other column is rejected.
     */
    private static HashMap<String, String> projectionMap;
    static {
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("video_used_file_path", "video_used_file_path");
        projectionMap.put("video_used_video_path", "video_used_video_path");
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int delCount = 0;
        try {
            String finalWhere;

            int count = uri.getPathSegments().size();
            if (count == 1) {

                finalWhere = where;
            } else if (count == 2) {

                // A row URI already pins the row, so a last segment of 5 gives _id=5 and an extra
                // selection is refused. This exception and the invalid-URI one are not
                // SQLiteException, so they propagate to the caller.
                if (!TextUtils.isEmpty(where)) {
                    throw new UnsupportedOperationException(
                            "WHERE clause not supported: " + uri);
                }
                finalWhere = "_id=" + ContentUris.parseId(uri);
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // Failures during the delete itself are logged and leave delCount at 0.
                    delCount = db.delete("vsinfo", finalWhere, whereArgs);
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) Log.e(TAG, "Exception e="+e);
                }
        } catch (SQLiteException e) {
            if (DebugConfig.debugLogEnabled) Log.e(TAG, "SQLiteException e="+e);
        }
        return delCount;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri inserUri = null;
        ContentValues initialValues;
        try {
            SQLiteDatabase db =  dbHelper.getWritableDatabase();

            initialValues = new ContentValues(values);
            try {
                long rowId = db.insert("vsinfo", null, initialValues);

                // Observers of the passed URI are notified even when the insert fails and rowId is
                // -1.
                if (getContext() != null && uri != null) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.d(TAG, "update notifyChange uri=" + uri);
                    }
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                // db.insert returns -1 on failure, so only a real row id produces a URI, built by
                // appending the id to VideoUsedUri.contentUri; otherwise null is returned.
                if (rowId > 0) {
                    Uri finalUri = ContentUris.appendId(
                            VideoUsedUri.contentUri.buildUpon(), rowId).build();
                    inserUri = finalUri;
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) Log.e(TAG, "Exception e="+e);
            }
        } catch (SQLiteException e) {
            // database could not be opened: nothing is inserted
        }
        return inserUri;
    }

    @Override
    public boolean onCreate() {
        if (DebugConfig.debugLogEnabled) Log.d(TAG, "ThemesUsingProvider onCreate");
        dbHelper = new DatabaseHelper(getContext(), DATABASE_NAME, null,
                1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = null;
        String finalWhere;
        String pkgName = getCallingPackage();
        if (DebugConfig.debugLogEnabled)
            CommonUtils.logDebugConcat("query pkgName=", pkgName, TAG);
        // Reads are allowed only for this app's own package and two fixed caller packages; any
        // other or unknown caller gets null, not an exception.
        if (TextUtils.isEmpty(pkgName) || !(pkgName.equals(this.getContext().getPackageName()) || pkgName.equals("com.android.incallui")|| pkgName.equals("com.sh.smart.caller"))) {
            return null;
        }
        try {
            int count = uri.getPathSegments().size();
            if (count == 1) {
                finalWhere = selection;
            } else if (count == 2) {

                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException(
                            "WHERE clause not supported: " + uri);
                }
                finalWhere = "_id=" + ContentUris.parseId(uri);
                selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            db = dbHelper.getWritableDatabase();


            qb.setTables("vsinfo");
            // Strict mode together with the projection map limits the readable columns to the
            // three in projectionMap.
            qb.setStrict(true);

            qb.setProjectionMap(projectionMap);
            try {
                cursor = qb.query(db, projection, finalWhere, selectionArgs,
                        null, null, sortOrder);

                if (cursor != null && getContext() != null) {
                    // Registering the request URI lets the cursor hear about the changes that
                    // insert announces on a matching URI.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) Log.e(TAG, "Exception e="+e);
            }
        } catch (SQLiteException e) {
            // database could not be opened: no cursor is returned
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
