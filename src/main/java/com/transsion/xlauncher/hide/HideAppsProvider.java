package com.transsion.xlauncher.hide;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class HideAppsProvider extends ContentProvider {
    /**
     * CONTENT_URI has one path segment, HideApps. Appending an id gives the two-segment form that
     * query and delete treat as a single row.
     */
    public static final String AUTHORITY = "com.transsion.itel.launcher.hideApps".intern();
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "HideApps");

    /**
     * Only _id and pkg are mapped, and strict mode in query rejects projections that name other
     * columns.
     */
    public static HashMap<String, String> PROJECTION_MAP;
    private DatabaseHelper dbHelper;
    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("pkg", "pkg");

    }

    /**
     * Opens "hide.db" at schema version 1. Any version change rebuilds the table empty instead of
     * migrating rows.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        ContentResolver resolver;

        DatabaseHelper(Context context) {
            super(context, "hide.db", null, 1);

            resolver = context.getContentResolver();
        }

        /**
         * Drop and create are wrapped separately, so a failed drop still attempts the create.
         * Observers of CONTENT_URI are notified afterwards because all rows are gone.
         */
        private void recreateTable(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS HideApps");
            } catch (Exception e) {
                Logger.logErrorWithThrowable("execSql error :", e);
            }
            try {
                db.execSQL("CREATE TABLE HideApps (_id INTEGER PRIMARY KEY,pkg TEXT);");
            } catch (Exception e) {
                Logger.logErrorWithThrowable("execSql error :", e);
            }
            //更新provider
            if (resolver != null) {
                resolver.notifyChange(CONTENT_URI, null);
            }
        }

        /**
         * Returns null instead of throwing. In insert and delete the null then fails inside their
         * try blocks and is logged, while in applyBatch, which has no catch, it ends the call with
         * an exception.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            try {
                return super.getWritableDatabase();
            } catch (Exception ex) {
                Logger.logError("getWritableDatabase:" + ex);
                return null;
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            recreateTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                recreateTable(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                recreateTable(db);
            }
        }
    }

    /**
     * The helper only records the context; SQLiteOpenHelper opens or creates the database on the
     * first get call. If construction fails, dbHelper stays null and later calls fail inside their
     * own try blocks.
     */
    @Override
    public boolean onCreate() {
        try {
            dbHelper = new DatabaseHelper(getContext());
        } catch (Exception e) {
            Logger.logError("getWritableDatabase error: " + e);

        }

        return false;
    }

    /**
     * For "HideApps/5" with no selection, the selection becomes "_id=5". A selection combined with
     * an id URI, or a URI with zero or three or more segments, is logged and yields a null cursor.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor res = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            switch (uri.getPathSegments().size()) {
                case 1:
                    break;
                case 2:
                    if (TextUtils.isEmpty(selection)) {
                        String segment = "_id=" + ContentUris.parseId(uri);
                        selection = segment;
                        selectionArgs = null;
                        break;
                    }
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                default:
                    throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            qb.setTables("HideApps");
            qb.setProjectionMap(PROJECTION_MAP);
            // Strict mode makes the builder reject a projection that names columns outside
            // PROJECTION_MAP.
            qb.setStrict(true);
            res = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception err) {
            Logger.logError("query error : " + err);
        }
        return res;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Rows are only ever inserted or deleted; every update call throws.
        throw new IllegalArgumentException("call error update!");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues initialValues) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert("HideApps", null, initialValues);
            if (rowId >= 0) {
                return ContentUris.withAppendedId(uri, rowId);
            }
        } catch (Exception ex) {
            Logger.logError("insert error : " + ex);
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * URIs are resolved as in query, with one difference: a one-segment URI passes the caller's
     * selection through.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        try {
            String where;
            String[] whereArgs;
            switch (uri.getPathSegments().size()) {
                case 1:
                    where = selection;
                    whereArgs = selectionArgs;
                    break;
                case 2:
                    if (TextUtils.isEmpty(selection)) {
                        String str = "_id=" + ContentUris.parseId(uri);
                        where = str;
                        whereArgs = null;
                        break;
                    }
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                default:
                    throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            // A null where clause deletes every row, so a one-segment URI with no selection
            // empties the table. The result is the number of rows removed, or 0 after an error.
            count = dbHelper.getWritableDatabase().delete("HideApps", where, whereArgs);
        } catch (Exception err) {
            Logger.logError("HideAppsProvider delete err:" + err);
        }
        return count;
    }

    /**
     * The operations run on the same helper database inside one transaction. If any operation
     * throws, setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = null;
        ContentProviderResult[] result;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
}
