/*
 * Exposes the single SQLite table vlife in vlife.db through the ContentProvider query, insert,
 * update and delete calls. onCreate only builds the DatabaseHelper; the file is opened or created
 * on the first getWritableDatabase call in an operation, which runs DatabaseHelper.onCreate to
 * build the table. Every operation ignores the Uri for routing and works on that same table.
 * Errors are swallowed, so failure shows as a null cursor or Uri or a count of 0, logged only when
 * DebugFlags.DEBUG is set.
 */
package com.transsion.theme.discovery.local;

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
import android.util.Log;

import com.transsion.theme.common.utils.DebugFlags;

public class ItelVlifeDataProvider extends ContentProvider {
    /**
     * Assigned by insert and delete and read only within those methods; query and update use a
     * local handle instead.
     */
    private SQLiteDatabase database;
    /**
     * Created once in onCreate; every operation opens the database through it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Owns the schema of vlife.db: builds the vlife table on first open and rebuilds it when the
     * version changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The factory argument is ignored; null is always passed up, so the default cursor
            // factory is used.
            super(context, name, null, version);
            if (DebugFlags.DEBUG) {
                Log.d("XOSVlifeDataProvider", "DatabaseHelper");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (DebugFlags.DEBUG) {
                Log.d("XOSVlifeDataProvider", "DatabaseHelper onCreate");
            }
            // Builds one CREATE TABLE statement piece by piece; sql8 is the complete statement
            // with seven columns, _id being an autoincrementing key whose values SQLite does not
            // reuse after deletes.
            String sql1 = "Create table vlife( ";
            String sql2 = sql1 + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,";
            String sql3 = sql2 + "res_id INTEGER,";
            String sql4 = sql3 + "res_path TEXT,";
            String sql5 = sql4 + "res_name TEXT,";
            String sql6 = sql5 + "res_downloaded INTEGER,";
            String sql7 = sql6 + "res_unzip_path TEXT,";
            String sql8 = sql7 + "res_cover_uri TEXT);";
            db.execSQL(sql8);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table and recreates it empty, so every stored row is
            // lost.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS vlife");
                onCreate(db);
            }
        }
    }

    @Override
    public boolean onCreate() {
        if (DebugFlags.DEBUG) {
            Log.d("XOSVlifeDataProvider", "XlauncherThemeProvider onCreate");
        }
        // Only constructs the helper; no file is opened here, so a database that cannot be opened
        // surfaces later as a SQLiteException inside each operation.
        this.dbHelper = new DatabaseHelper(getContext(), "vlife.db", null, 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        SQLiteDatabase db;
        try {
            // A writable handle is requested even for reads; if opening fails, the outer
            // SQLiteException handler leaves the cursor null.
            db = this.dbHelper.getWritableDatabase();
            queryBuilder.setTables("vlife");
            try {
                // No grouping or having clause is used; projection, selection, arguments and sort
                // order pass straight through, and uri plays no part in choosing rows.
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                // Ties the cursor to the caller's uri so changes announced on that uri reach it;
                // skipped when the cursor or context is missing.
                if (!(cursor == null || getContext() == null)) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (SQLiteDiskIOException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteFullException e=" + e);
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteCantOpenDatabaseException e=" + e);
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "Exception e=" + e);
                }
            }
        } catch (SQLiteException e) {
            // database could not be opened; no cursor is returned
        }
        // Null when opening or querying failed, otherwise the open cursor, which the caller must
        // close.
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        try {
            // The handle is kept in the database field rather than a local.
            this.database = this.dbHelper.getWritableDatabase();
            // Inserts from a copy of the caller's values, not the caller's object itself.
            ContentValues cv = new ContentValues(values);
            try {
                long rowID = this.database.insert("vlife", null, cv);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id builds a
                // result; row id 7 gives CONTENT_URI with 7 appended as the last path segment.
                if (rowID > 0) {
                    resultUri = ContentUris.appendId(VlifeContract.CONTENT_URI.buildUpon(), rowID).build();
                }
            } catch (SQLiteDiskIOException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteFullException e=" + e);
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteCantOpenDatabaseException e=" + e);
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "Exception e=" + e);
                }
            }
        } catch (SQLiteException e) {
            // database could not be opened; nothing is inserted
        }
        // Null means nothing was inserted, whether the open or the insert failed.
        return resultUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int i = 0;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                i = db.update("vlife", values, selection, selectionArgs);
            } catch (SQLiteDiskIOException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteFullException e=" + e);
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteCantOpenDatabaseException e=" + e);
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "Exception e=" + e);
                }
            }
        } catch (SQLiteException e) {
            // database could not be opened; nothing is updated
        }
        return i;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int i = 0;
        try {
            this.database = this.dbHelper.getWritableDatabase();
            try {
                // A null selection deletes every row in vlife; the count of deleted rows is
                // returned, and it stays 0 on any error.
                i = this.database.delete("vlife", selection, selectionArgs);
            } catch (SQLiteDiskIOException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteDiskIOException e=" + e);
                }
            } catch (SQLiteFullException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteFullException e=" + e);
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "SQLiteCantOpenDatabaseException e=" + e);
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("XOSVlifeDataProvider", "Exception e=" + e);
                }
            }
        } catch (SQLiteException e) {
            // database could not be opened; nothing is deleted
        }
        return i;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
