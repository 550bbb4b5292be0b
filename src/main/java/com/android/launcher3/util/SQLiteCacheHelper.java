/*
 * Wraps one SQLite table as a best-effort cache: subclasses define the schema in onCreateTables,
 * and writes go through insertRows and deleteRows, which log SQLite errors instead of throwing.
 * The first SQLiteFullException sets a flag that turns every later write into a no-op for the life
 * of the instance, while reads keep working. Any schema version change, up or down, drops the
 * table and builds it again, so cached rows are discarded rather than migrated.
 */
package com.android.launcher3.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import app.launcher.util.ItelUtils;
import com.transsion.launcher.Logger;

/**
 * Wrapper class for a sqlite DB used as a cache.
 */
public abstract class SQLiteCacheHelper {

    private final String tableName;
    private final DatabaseHelper dbHelper;
    /**
     * Set only by onDiskFull and never cleared, so once the disk fills, inserts and deletes stay
     * disabled until a new helper is created.
     */
    private boolean diskFull;

    public SQLiteCacheHelper(Context context, String dbName, int dbVersion, String tableName) {
        this.tableName = tableName;
        this.dbHelper = new DatabaseHelper(
                ItelUtils.getProviderStorageContext(context, dbName), dbName, dbVersion);
        this.diskFull = false;
    }

    private void onDiskFull(SQLiteFullException e) {
        Logger.logDebug("SQLiteCacheHelper Disk full, all write operations will be ignored : " + e);
        diskFull = true;
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public void deleteRows(String tableName, String selection, String[] selectionArgs) {
        if (diskFull) {
            return;
        }
        try {
            dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
        } catch (SQLiteFullException e) {
            onDiskFull(e);
        } catch (SQLiteException e) {
            Logger.logDebug("SQLiteCacheHelper Ignoring sqlite exception : " + e);
        }
    }

    public void delete(String selection, String[] selectionArgs) {
        deleteRows(tableName, selection, selectionArgs);
    }

    public void insert(ContentValues values) {
        insertRows(tableName, values);
    }

    public void insertRows(String tableName, ContentValues values) {
        if (diskFull) {
            return;
        }
        try {
            // CONFLICT_REPLACE makes an insert that violates a unique or primary key constraint
            // replace the existing row instead of failing.
            dbHelper.getWritableDatabase().insertWithOnConflict(
                    tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteFullException e) {
            onDiskFull(e);
        } catch (SQLiteException e) {
            Logger.logDebug("SQLiteCacheHelper Ignoring sqlite exception : " + e);
        }
    }

    public Cursor queryTable(String tableName, String[] projection, String selection,
            String[] selectionArgs) {
        // Unlike the write paths, this call is not guarded, so a SQLiteException reaches the
        // caller, which owns the returned Cursor and must close it.
        return dbHelper.getReadableDatabase().query(
                tableName, projection, selection, selectionArgs, null, null, null);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        return queryTable(tableName, projection, selection, selectionArgs);
    }

    protected abstract void onCreateTables(SQLiteDatabase db);

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        private void dropAndRecreate(SQLiteDatabase db) {
            // Only the helper's own tableName is dropped before onCreateTables runs again.
            db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ")
                    .append(tableName).toString());
            onCreateTables(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onCreateTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade, for example from version 3 to 2, wipes and recreates the table exactly
            // as an upgrade does.
            if (oldVersion != newVersion) {
                dropAndRecreate(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                dropAndRecreate(db);
            }
        }
    }
}
