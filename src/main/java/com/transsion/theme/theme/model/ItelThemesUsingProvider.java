/*
 * Content provider over one SQLite table, usedinfo, in usedinfo.db at schema version 3. The table
 * holds a theme package name, string id, file path and apply status per row. DatabaseHelper
 * creates the table, and on an upgrade it rebuilds the table with the apply-status column
 * appended, keeping the old rows. query, update and delete take a URI with one path segment, which
 * uses the caller's selection, or two segments, where the last segment is the row _id and the
 * selection must be empty. Database errors are caught and logged only in debug, so callers get 0
 * or null instead of an exception. insert and update notify the passed URI, and query registers
 * that same URI on its cursors.
 */
package com.transsion.theme.theme.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;

import java.util.HashMap;

public class ItelThemesUsingProvider extends ContentProvider {
    private static final String TAG = "ThemesUsingProvider";
    /**
     * Created in onCreate. Every CRUD method opens the database through it.
     */
    private DatabaseHelper dbHelper;
    /**
     * Maps each of the five table columns to itself. query uses it in strict mode, so requested
     * columns outside this map are rejected.
     */
    private static HashMap<String, String> projectionMap = new HashMap();

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The factory argument is not forwarded: super always receives null, so the default
            // cursor factory is used.
            super(context, name, null, version);
            if (DebugConfig.debugLogEnabled) {
                Log.d(ItelThemesUsingProvider.TAG, "DatabaseHelper");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (DebugConfig.debugLogEnabled) {
                Log.d(ItelThemesUsingProvider.TAG, "DatabaseHelper onCreate");
            }
            // The _id column autoincrements, and the other four columns are the ones projectionMap
            // exposes.
            db.execSQL("Create table usedinfo( _id INTEGER PRIMARY KEY AUTOINCREMENT,theme_pkg_name TEXT,theme_used_string_id TEXT,theme_used_file_path TEXT,theme_apply_status INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade from an older version runs the same rebuild, with theme_apply_status as
            // the single appended column.
            if (oldVersion != newVersion) {
                String[] upgradeSqls = new String[]{"theme_apply_status INTEGER"};
                int zero = Utilities2.ZERO;
                initUsedinfo(db, "usedinfo", upgradeSqls);
            }
        }

        // Copies the old table into a new one with the extra columns; recreates it empty if that fails.
        private void initUsedinfo(SQLiteDatabase db, String tableName, String[] newColumns) {
            boolean needCommit = false;
            // A null database or an empty table name skips the copy and goes to the
            // drop-and-recreate path below.
            if (db != null && !TextUtils.isEmpty(tableName)) {
                // Only the cursor's column names are used, so the current schema is read without
                // walking any rows.
                Cursor cursor = db.rawQuery("select * from " + tableName, null);
                if (cursor != null) {
                    int i;
                    try {
                        String[] columnNames = cursor.getColumnNames();
                        // The rename keeps the old rows aside while a table with the original name
                        // is created; the temporary table is dropped once its rows are copied.
                        db.execSQL("alter table " + tableName + " rename to " + "_temp_" + tableName);
                        // With no columns, needCommit stays false and the table is recreated
                        // empty.
                        if (columnNames.length >= 1) {
                            StringBuffer params = new StringBuffer();
                            params.append("create table if not exists " + tableName + "(");
                            // Column 0 becomes the autoincrement key and the rest get no type. For
                            // old columns _id, theme_pkg_name, theme_used_string_id and
                            // theme_used_file_path this yields: create table if not exists
                            // usedinfo(_id integer primary key
                            // autoincrement,theme_pkg_name,theme_used_string_id,theme_used_file_path,theme_apply_status
                            // INTEGER).
                            for (i = 0; i < columnNames.length; i++) {
                                if (i == 0) {
                                    params.append(columnNames[i]);
                                    params.append(" integer primary key autoincrement,");
                                } else {
                                    params.append(columnNames[i]);
                                    params.append(",");
                                }
                            }
                            // This loop runs once, so only newColumns[0] is appended, and it
                            // closes the statement. That is why every old column above ends with a
                            // comma.
                            for (i = 0; i < 1; i++) {
                                if (i == 0) {
                                    params.append(newColumns[i]);
                                    params.append(")");
                                } else {
                                    params.append(newColumns[i]);
                                    params.append(",");
                                }
                            }
                            db.execSQL(params.toString());
                            StringBuilder insertFieldsSB = new StringBuilder();
                            insertFieldsSB.append("insert into ");
                            insertFieldsSB.append(tableName);
                            // The copy is positional: old columns keep their order, and the
                            // appended column gets the literal ' ' for each row. The result is
                            // insert into usedinfo select *,' ' from _temp_usedinfo.
                            insertFieldsSB.append(" select *,");
                            for (i = 0; i < 1; i++) {
                                if (i == 0) {
                                    insertFieldsSB.append("' ' from ");
                                    insertFieldsSB.append("_temp_" + tableName);
                                } else {
                                    insertFieldsSB.append("' ',");
                                }
                            }
                            db.execSQL(insertFieldsSB.toString());
                            db.execSQL("drop table " + "_temp_" + tableName);
                            // Set only after all statements above succeed; any exception leaves it
                            // false.
                            needCommit = true;
                        }
                    } catch (Exception e) {
                        // falls back to recreating the table below
                    } finally {
                        FileUtil.closeQuietly(cursor);
                    }
                }
            }
            // When the copy failed or there was nothing to copy, the old rows are discarded and
            // the onCreate schema is used.
            if (!needCommit) {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                onCreate(db);
            }
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        String finalWhere = where;
        String[] finalWhereArgs = whereArgs;
        int count = 0;
        try {
            // With one segment, the caller's where is used. With two segments, the row is chosen
            // by _id from the last segment (for example .../usedinfo/5 gives _id=5), and a
            // caller's where is refused.
            if (uri.getPathSegments().size() == 1) {
            } else if (uri.getPathSegments().size() != 2) {
                // These exceptions, and the NumberFormatException that ContentUris.parseId throws
                // for a non-numeric last segment, are not SQLiteExceptions, so they reach the
                // caller.
                throw new IllegalArgumentException("Invalid URI: " + uri);
            } else if (TextUtils.isEmpty(where)) {
                finalWhere = "_id=" + ContentUris.parseId(uri);
                finalWhereArgs = null;
            } else {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            }
            // A failure to open throws SQLiteException, which the outer handler catches, and the
            // method returns 0.
            db = this.dbHelper.getWritableDatabase();
            try {
                // Errors from the delete itself are only logged in debug and leave count at 0. No
                // change notification is sent on this path.
                count = db.delete("usedinfo", finalWhere, finalWhereArgs);
            } catch (SQLiteDiskIOException e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e2) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteFullException e=" + e2);
                }
            } catch (SQLiteCantOpenDatabaseException e3) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteCantOpenDatabaseException e=" + e3);
                }
            } catch (Exception e4) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "Exception e=" + e4);
                }
            }
        } catch (SQLiteException e5) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "SQLiteException e=" + e5);
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Any URI is accepted. The returned URI is built from ThemeUsedColumns.CONTENT_URI rather than
     * from the passed URI, and it is null unless the new row id is positive.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = null;
        Uri uri2 = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            ContentValues finalValues = new ContentValues(values);
            try {
                // SQLiteDatabase.insert returns -1 on failure instead of throwing. The
                // notification below is still sent in that case.
                long rowId = db.insert("usedinfo", null, finalValues);
                // Notifies observers of the caller's URI, the same one query registers on its
                // cursors.
                if (!(getContext() == null || uri == null)) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.d(TAG, "update notifyChange uri=" + uri);
                    }
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                if (rowId > 0) {
                    uri2 = ContentUris.appendId(ThemeUsedColumns.CONTENT_URI.buildUpon(), rowId).build();
                }
            } catch (SQLiteDiskIOException e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e2) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteFullException e=" + e2);
                }
            } catch (SQLiteCantOpenDatabaseException e3) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteCantOpenDatabaseException e=" + e3);
                }
            } catch (Exception e4) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "Exception e=" + e4);
                }
            }
        } catch (SQLiteException e5) {
            // the database could not be opened; nothing is inserted
        }
        return uri2;
    }

    @Override
    public boolean onCreate() {
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "ThemesUsingProvider onCreate");
        }
        // getWritableDatabase opens lazily, so the file is created or upgraded on first access,
        // not here. Version 3 is what makes older files go through onUpgrade.
        this.dbHelper = new DatabaseHelper(ItelUtils.getProviderStorageContext(getContext(), "usedinfo.db"), "usedinfo.db", null, 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] finalSelectionArgs = selectionArgs;
        String finalSelection = selection;
        try {
            // Same URI rules as delete.
            if (uri.getPathSegments().size() == 1) {
            } else if (uri.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            } else if (TextUtils.isEmpty(selection)) {
                finalSelection = "_id=" + ContentUris.parseId(uri);
                finalSelectionArgs = null;
            } else {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            }
            // Reads use the writable handle, so the first query can also create or upgrade the
            // database.
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            qb.setTables("usedinfo");
            // With strict mode and the projection map, a requested column outside the map throws.
            // The catch below then logs it and null is returned.
            qb.setStrict(true);
            qb.setProjectionMap(projectionMap);
            try {
                c = qb.query(db, projection, finalSelection, finalSelectionArgs, null, null, sortOrder);
                if (!(c == null || getContext() == null)) {
                    // Lets observers of this URI hear the notifications that insert and update
                    // send.
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (SQLiteDiskIOException e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e2) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteFullException e=" + e2);
                }
            } catch (SQLiteCantOpenDatabaseException e3) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "SQLiteCantOpenDatabaseException e=" + e3);
                }
            } catch (Exception e4) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "Exception e=" + e4);
                }
            }
        } catch (SQLiteException e5) {
            // the database could not be opened; no cursor is returned
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String finalWhere = where;
        String[] finalWhereArgs = whereArgs;
        // Same URI rules as delete, but outside the try, so their exceptions reach the caller.
        if (uri.getPathSegments().size() == 1) {
        } else if (uri.getPathSegments().size() != 2) {
            throw new IllegalArgumentException(CommonUtils.concatStringUri("Invalid URI: ", uri));
        } else if (TextUtils.isEmpty(where)) {
            finalWhere = CommonUtils.newBuilderWithString("_id=").append(ContentUris.parseId(uri)).toString();
            finalWhereArgs = null;
        } else {
            throw new UnsupportedOperationException(CommonUtils.concatStringUri("WHERE clause not supported: ", uri));
        }
        int count = 0;
        try {
            // Any failure, including opening the database, is logged in debug only and leaves
            // count at 0.
            count = this.dbHelper.getWritableDatabase().update("usedinfo", values, finalWhere, finalWhereArgs);
            if (getContext() != null) {
                // Sent whenever the update does not throw, even if no row matched.
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("update e=", e, TAG);
            }
        }
        return count;
    }

    static {
        // Only these five names can be requested through query.
        projectionMap.put("_id", "_id");
        projectionMap.put("theme_pkg_name", "theme_pkg_name");
        projectionMap.put("theme_used_file_path", "theme_used_file_path");
        projectionMap.put("theme_used_string_id", "theme_used_string_id");
        projectionMap.put("theme_apply_status", "theme_apply_status");
    }
}
