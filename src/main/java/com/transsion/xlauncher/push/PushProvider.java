/*
 * Exposes a small SQLite database through a content provider with two tables: data, addressed with
 * an optional numeric row id, and entertaincenter, read by the discovery loader. Query, insert,
 * update and delete need the helper built in onCreate; when that failed, they log and return null
 * or -1 instead of throwing. A row id in a URI is parsed into an _id clause and joined with the
 * caller's selection for delete and update. When the helper exists, batches run inside one
 * database transaction, and any schema version change drops and recreates both tables.
 */
package com.transsion.xlauncher.push;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class PushProvider extends ContentProvider {

    public static final String AUTHORITY = "com.transsion.xlauncher.library.itel".intern();
    public static final Uri DATA_URI = Uri
            .parse("content://" + AUTHORITY + "/" + PushDbHelper.TABLE_DATA);
    public static final Uri ENTERTAIN_URI = Uri
            .parse("content://" + AUTHORITY + "/" + PushDbHelper.TABLE_ENTERCENTER);
    private static final int MATCH_TABLE_DATA = 1;
    private static final int MATCH_TABLE_ENTERTAIN = 2;
    /**
     * Maps data and data/<number> to code 1, and entertaincenter and entertaincenter/-1 to code 2;
     * any other path, such as entertaincenter/5, matches nothing.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, PushDbHelper.TABLE_DATA, MATCH_TABLE_DATA);
        URI_MATCHER.addURI(AUTHORITY, PushDbHelper.TABLE_DATA + "/#", MATCH_TABLE_DATA);
        URI_MATCHER.addURI(AUTHORITY, PushDbHelper.TABLE_ENTERCENTER, MATCH_TABLE_ENTERTAIN);
        // A trailing -1 also maps to the entertaincenter table. In delete and update,
        // the parsed row id is then -1, so no row clause is added.
        URI_MATCHER.addURI(AUTHORITY, PushDbHelper.TABLE_ENTERCENTER + "/-1",
                MATCH_TABLE_ENTERTAIN);

    }

    /**
     * Stays null when building the helper in onCreate throws; query, insert, delete, update and
     * applyBatch each check it before touching the database.
     */
    private PushDbHelper openHelper;

    public static Uri buildDataUri(long id) {
        StringBuilder sb = CommonUtils.newBuilderWithString("content://");
        CommonUtils.appendFourStr(sb, AUTHORITY, "/", PushDbHelper.TABLE_DATA, "/");
        sb.append(id);
        return Uri.parse(sb.toString());
    }

    /**
     * Returns null when the matcher gives no code, and that null is passed on as the table name.
     */
    private String getTableName(Uri uri) {
        if (URI_MATCHER.match(uri) == MATCH_TABLE_DATA) {
            return PushDbHelper.TABLE_DATA;
        } else if (URI_MATCHER.match(uri) == MATCH_TABLE_ENTERTAIN) {
            return PushDbHelper.TABLE_ENTERCENTER;
        }
        return null;
    }

    /**
     * Returns the numeric last path segment, or -1 when there is none.
     */
    private static long parseRowId(Uri uri) {
        // For .../data the last segment is "data", which fails to parse and yields -1; for
        // .../data/7 it yields 7.
        String last = uri.getLastPathSegment();
        try {
            return last == null ? -1L : Long.parseLong(last);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Without a helper the batch is still handed to the base class, which applies each
        // operation through this provider's own methods, with no transaction.
        if (openHelper == null) {
            Log.e("PushProvider", "applyBatch, db is null.");
            return super.applyBatch(operations);
        }
        // The transaction is opened before the operations run so their writes, made through
        // getWritableDatabase on the same helper, commit together; setTransactionSuccessful is
        // reached only if super.applyBatch returns, and endTransaction in finally then commits or
        // rolls back.
        openHelper.getWritableDatabase().beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            openHelper.getWritableDatabase().setTransactionSuccessful();
            return results;
        } finally {
            openHelper.getWritableDatabase().endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (openHelper == null) {
            Log.e("PushProvider", "delete, mOpenHelper is null.");
            return -1;
        }
        try {
            String newWhere;
            long idLong = parseRowId(uri);
            // For data/7 with selection "a=?" the where becomes "a=? and _id=7", and with no
            // selection it is just "_id=7". For a URI without a numeric id the selection is used
            // unchanged, so a null selection deletes every row of the table.
            if (idLong != -1L) {
                String where = "_id=" + idLong;
                newWhere = ((selection == null) || ("".equals(selection))) ? where :
                        (selection + " and " + where);
            } else {
                newWhere = selection;
            }
            return openHelper.getWritableDatabase()
                    .delete(getTableName(uri), newWhere, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PushProvider", "delete error:" + e);
        }
        // Reached only when the delete threw; the missing-helper case returns -1 earlier.
        return -1;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            if (openHelper == null) {
                Log.e("PushProvider", "insert, mOpenHelper is null.");
                return null;
            }
            // SQLiteDatabase.insert returns -1 on failure, caught by the rowId < 0 test; on
            // success the new id is appended to the caller's URI, so data plus 12 gives data/12.
            long rowId = openHelper.getWritableDatabase()
                    .insert(getTableName(uri), null, values);
            if (rowId < 0) {
                return null;
            }
            return ContentUris.withAppendedId(uri, rowId);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("insert error : ", e, "PushProvider");
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            // The push.db file is placed in the context ItelUtils picks; it is not opened here,
            // only on the first getWritableDatabase call.
            openHelper = new PushDbHelper(ItelUtils.getProviderStorageContext(getContext(),
                    PushDbHelper.DATABASE_NAME));
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("getWritableDatabase error: ", e, "PushProvider");
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (openHelper == null) {
            Log.e("PushProvider", "query, db is null.");
            return null;
        }
        try {
            // Reads also go through getWritableDatabase; no grouping or having clause is applied.
            return openHelper.getWritableDatabase()
                    .query(getTableName(uri), projection, selection, selectionArgs, null, null,
                            sortOrder);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("query error : ", e, "PushProvider");
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // The row id from the URI is merged into the selection the same way as in delete, before
        // the helper check.
        long idLong = parseRowId(uri);
        if (idLong != -1L) {
            String where = CommonUtils.concatStringLong("_id=", idLong);
            selection = ((selection == null) || ("".equals(selection)))
                    ? where
                    : CommonUtils.concatThreeStrings(selection, " and ", where);
        }
        try {
            if (openHelper == null) {
                Log.e("PushProvider", "update, mOpenHelper is null.");
                return -1;
            }
            return openHelper.getWritableDatabase()
                    .update(getTableName(uri), values, selection, selectionArgs);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("update: ", e, "PushProvider");
        }
        return -1;
    }

    /**
     * Creates both tables and, on any version change in either direction, discards all stored rows
     * by dropping and recreating them.
     */
    private static class PushDbHelper extends SQLiteOpenHelper {

        public static final String TABLE_DATA = "data";
        public static final String TABLE_ENTERCENTER = "entertaincenter";
        private static final String DATABASE_NAME = "push.db";
        private static final int DATABASE_VERSION = 16;
        /**
         * Application context, used in rebuild to reach PushHelperDiscovery.
         */
        private Context context;

        PushDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context.getApplicationContext();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String data = "CREATE TABLE data (_id INTEGER PRIMARY KEY,materielCode INTEGER,"
                    + "validStart LONG,validEnd LONG,title TEXT,description TEXT,"
                    + "buttonText TEXT,icon TEXT,image TEXT,url TEXT,deepLink TEXT,"
                    + "download TEXT,openWay INTEGER,firstList TEXT,resetAZ INTEGER,"
                    + "resetPic INTEGER,resource TEXT,md5 TEXT,buttonSwitch TEXT,"
                    + "openedBy INTEGER,showLoading INTEGER,ts LONG,algoExpeIds TEXT,"
                    + "smallRoutineGame TEXT);";
            execSqlSafely(data, db);

            // Column names here must match those the discovery loader looks up with
            // getColumnIndexOrThrow, postionType spelling included, or that whole load fails.
            String entertain_center = "CREATE TABLE entertaincenter (_id INTEGER PRIMARY KEY,"
                    + "postionType INTEGER,"
                    + "gameType INTEGER,"
                    + "ids TEXT,"
                    + "buttonSwitch TEXT,"
                    + "smallRoutineDevId INTEGER,"
                    + "showLoading INTEGER,"
                    + "insideVersion INTEGER,"
                    + "openedBy INTEGER,"
                    + "pushid INTEGER,"
                    + "isForce INTEGER,"
                    + "smallRoutineName TEXT,"
                    + "traceId TEXT,"
                    + "internalPayment INTEGER,"
                    + "smallRoutineIcon TEXT,"
                    + "openMode INTEGER,"
                    + "algoExpeIds TEXT,"
                    + "validStart LONG,"
                    + "validEnd LONG,"
                    + "smallRoutineBanner TEXT,"
                    + "weight INTEGER,"
                    + "url TEXT,"
                    + "smallRoutineSecondType INTEGER,"
                    + "smallRoutineDescription TEXT,"
                    + "sdkVersion INTEGER,"
                    + "smallRoutineFirstType INTEGER,"
                    + "smallRoutineImage TEXT,"
                    + "smallRoutineGame TEXT,"
                    + "recommendationImage TEXT,"
                    + "md5 TEXT,"
                    + "deepLink TEXT,"
                    + "status INTEGER"
                    + ");";
            execSqlSafely(entertain_center, db);
        }

        private void rebuild(SQLiteDatabase db) {
            if (context != null) {
                // Runs only when the helper holds a context; the drops and onCreate below run
                // either way.
                PushHelperDiscovery.getInstance(context).clearPushCache();
            }
            execSqlSafely("DROP TABLE IF EXISTS " + TABLE_DATA, db);
            execSqlSafely("DROP TABLE IF EXISTS " + TABLE_ENTERCENTER, db);
            // Each statement goes through execSqlSafely, so a failed drop does not stop the tables
            // from being created again.
            onCreate(db);
        }

        private static void execSqlSafely(String sql, SQLiteDatabase db) {
            // SQL errors are logged and otherwise ignored.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                Log.e("PushProvider", "execSql error :", e);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                rebuild(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                rebuild(db);
            }
        }
    }

}
