package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;

/**
 * The launcher's database: the favorites table (every item of the workspace, hotseat and
 * folders) and the workspaceScreens table (the pages in order). Item and screen ids are handed
 * out by the provider, so they stay unique across the tables' rows.
 */
public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.transsion.itel.launcher.settings";
    public static final String DATABASE_NAME = "launcher.db";
    static final int DATABASE_VERSION = 1;
    /** Set in the preferences when the database was created empty and waits for its layout. */
    public static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    private DatabaseHelper mOpenHelper;

    /** The launcher's preferences, where the empty-database flag is kept. */
    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
    }

    /** The provider of this process, once the system has created it. */
    static volatile LauncherProvider sInstance;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        sInstance = this;
        return true;
    }

    synchronized DatabaseHelper getHelper() {
        return mOpenHelper;
    }

    @Override
    public String getType(Uri uri) {
        SqlArguments args = new SqlArguments(uri, null, null);
        return TextUtils.isEmpty(args.where)
                ? "vnd.android.cursor.dir/" + args.table : "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        Cursor result = qb.query(db, projection, args.where, args.args, null, null, sortOrder);
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        long rowId = getHelper().insertAndCheck(db, args.table, initialValues);
        if (rowId < 0) {
            return null;
        }
        uri = ContentUris.withAppendedId(uri, rowId);
        notifyListeners();
        return uri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (getHelper().insertAndCheck(db, args.table, value) < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyListeners();
        return values.length;
    }

    /** Applies the operations in one transaction: all of them or none. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.delete(args.table, args.where, args.args);
        if (count > 0) {
            notifyListeners();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.update(args.table, values, args.where, args.args);
        if (count > 0) {
            notifyListeners();
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case LauncherSettings.METHOD_NEW_ITEM_ID:
                result.putLong(LauncherSettings.EXTRA_VALUE, getHelper().generateNewItemId());
                return result;
            case LauncherSettings.METHOD_NEW_SCREEN_ID:
                result.putLong(LauncherSettings.EXTRA_VALUE, getHelper().generateNewScreenId());
                return result;
            case LauncherSettings.METHOD_UPDATE_MAX_SCREEN_ID:
                try {
                    getHelper().updateMaxScreenId(Long.parseLong(arg));
                } catch (NumberFormatException e) {
                    LauncherLog.error("update_max_screen_id bad id: " + arg);
                }
                return result;
            case LauncherSettings.METHOD_SMART_SORT:
                result.putBoolean(LauncherSettings.EXTRA_VALUE, applySort(extras));
                return result;
            case LauncherSettings.METHOD_WAS_EMPTY_DB_CREATED:
                // Opening the database creates it on the first run, which sets the flag.
                getHelper().getWritableDatabase();
                result.putBoolean(LauncherSettings.EXTRA_VALUE,
                        prefs(getContext()).getBoolean(EMPTY_DATABASE_CREATED, false));
                return result;
            case LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG:
                prefs(getContext()).edit().remove(EMPTY_DATABASE_CREATED).apply();
                return result;
            default:
                return null;
        }
    }

    /**
     * Replaces the sorted rows in one transaction: the ids under "value" are deleted, then the
     * rows under "value2" are inserted. False when any step fails, and nothing is changed then.
     */
    private boolean applySort(Bundle extras) {
        if (extras == null) {
            return false;
        }
        String[] deleteIds = extras.getStringArray(LauncherSettings.EXTRA_VALUE);
        Parcelable[] inserts = extras.getParcelableArray(LauncherSettings.EXTRA_VALUE2);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            if (deleteIds != null) {
                for (String id : deleteIds) {
                    db.delete(LauncherSettings.Favorites.TABLE_NAME,
                            LauncherSettings.Favorites._ID + "=?", new String[]{id});
                }
            }
            if (inserts != null) {
                for (Parcelable p : inserts) {
                    if (getHelper().insertAndCheck(db, LauncherSettings.Favorites.TABLE_NAME,
                            (ContentValues) p) < 0) {
                        return false;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            LauncherLog.error("smart sort failed", e);
            return false;
        } finally {
            db.endTransaction();
        }
        notifyListeners();
        return true;
    }

    private void notifyListeners() {
        getContext().getContentResolver().notifyChange(LauncherSettings.Favorites.CONTENT_URI, null);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;
        private long mMaxItemId = -1;
        private long mMaxScreenId = -1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mMaxItemId = 1;
            // The next screen id handed out is FIRST_SCREEN_ID (0).
            mMaxScreenId = -1;
            db.execSQL(LauncherSettings.Favorites.createTableSql(LauncherSettings.Favorites.TABLE_NAME));
            db.execSQL(LauncherSettings.WorkspaceScreens.createTableSql());
            // The loader fills the empty workspace on its first run.
            prefs(mContext).edit().putBoolean(EMPTY_DATABASE_CREATED, true).apply();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far.
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + LauncherSettings.Favorites.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + LauncherSettings.WorkspaceScreens.TABLE_NAME);
            onCreate(db);
        }

        private static long getMaxId(SQLiteDatabase db, String table) {
            Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
            long id = -1;
            try {
                if (c.moveToNext() && !c.isNull(0)) {
                    id = c.getLong(0);
                }
            } finally {
                c.close();
            }
            return id;
        }

        private synchronized void ensureMaxIds() {
            if (mMaxItemId < 0 || mMaxScreenId < 0) {
                SQLiteDatabase db = getWritableDatabase();
                if (mMaxItemId < 0) {
                    mMaxItemId = Math.max(getMaxId(db, LauncherSettings.Favorites.TABLE_NAME), 0) + 1;
                }
                if (mMaxScreenId < 0) {
                    // An empty table gives -1, so the first screen gets FIRST_SCREEN_ID (0).
                    mMaxScreenId = getMaxId(db, LauncherSettings.WorkspaceScreens.TABLE_NAME);
                }
            }
        }

        synchronized long generateNewItemId() {
            ensureMaxIds();
            return mMaxItemId++;
        }

        synchronized long generateNewScreenId() {
            ensureMaxIds();
            return ++mMaxScreenId;
        }

        synchronized void updateMaxScreenId(long screenId) {
            ensureMaxIds();
            mMaxScreenId = Math.max(mMaxScreenId, screenId);
        }

        /**
         * Inserts the row, which must carry its id. The counters move past it, so later ids never
         * clash with it. Returns -1 on failure.
         */
        long insertAndCheck(SQLiteDatabase db, String table, ContentValues values) {
            if (values == null || !values.containsKey(LauncherSettings.Favorites._ID)) {
                throw new IllegalArgumentException("Rows must carry an _id: " + values);
            }
            long id = values.getAsLong(LauncherSettings.Favorites._ID);
            synchronized (this) {
                ensureMaxIds();
                if (LauncherSettings.WorkspaceScreens.TABLE_NAME.equals(table)) {
                    mMaxScreenId = Math.max(mMaxScreenId, id);
                } else {
                    mMaxItemId = Math.max(mMaxItemId, id + 1);
                }
            }
            return db.insert(table, null, values);
        }
    }

    /** The table and row of a content uri, with the extra selection. */
    static class SqlArguments {
        public final String table;
        public final String where;
        public final String[] args;

        SqlArguments(Uri url, String where, String[] args) {
            if (url.getPathSegments().size() == 1) {
                this.table = url.getPathSegments().get(0);
                this.where = where;
                this.args = args;
            } else if (url.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + url);
            } else if (!TextUtils.isEmpty(where)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + url);
            } else {
                this.table = url.getPathSegments().get(0);
                this.where = "_id=?";
                this.args = new String[]{String.valueOf(ContentUris.parseId(url))};
            }
            checkTable(table);
        }

        SqlArguments(Uri url) {
            if (url.getPathSegments().size() == 1) {
                table = url.getPathSegments().get(0);
                where = null;
                args = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
            checkTable(table);
        }

        private static void checkTable(String table) {
            if (!LauncherSettings.Favorites.TABLE_NAME.equals(table)
                    && !LauncherSettings.WorkspaceScreens.TABLE_NAME.equals(table)) {
                throw new IllegalArgumentException("Unknown table: " + table);
            }
        }
    }
}
