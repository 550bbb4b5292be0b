/*
 * Wraps an Android SQLiteOpenHelper for one named database, creating a fixed set of internal
 * tables plus the selected DatabaseTable tables and running migrations on version change.
 * deleteStaleUserRecords and updateInTransaction hold a fair lock shared by every instance with
 * the same name and run inside a non-exclusive transaction, returning any failure instead of
 * throwing it. Reads through query do not take that lock; they map cursor rows, skip nulls and
 * hand the list to an accumulator.
 */
package io.branch.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.TimingLogger;

import androidx.core.os.CancellationSignal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import io.requery.android.database.sqlite.statement.StatementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RawSQLiteDB {
    
    /**
     * One fair lock per database name, shared across all instances; the map is static, so entries
     * outlive the instances.
     */
    public static final Map<String, ReentrantLock> databaseLocks = new HashMap<>();
    
    @NotNull
    public final String databaseName;
    
    @NotNull
    public final String packageName;
    
    public final Set<DatabaseTable> tables;
    
    public final SQLiteOpenHelper openHelper;
    
    @Nullable
    public final Context context;
    
    public RawSQLiteDB(@NotNull String name, @NotNull String packageName, final int cacheSizeBytes,
                       @Nullable Context context, @Nullable Set<DatabaseTable> additional) {
        
        // The first instance for a name creates its lock and later ones reuse it, so the write
        // methods find a lock for their own name.
        if (!databaseLocks.containsKey(name)) {
            databaseLocks.put(name, new ReentrantLock(true));
        }
        
        this.databaseName = name;
        this.packageName = packageName;
        
        if (additional == null) {
            additional = new HashSet<>();
            
        }
        
        // The caller's set is kept, not copied, so adding the history table also changes the set
        // the caller passed in.
        this.tables = additional;
        
        // Ensure the tracking status history table is included
        additional.add(DatabaseTable.tracking_status_history);
        
        this.openHelper = new SQLiteOpenHelper(context, name, null, 6) {
            @Override
            public void onConfigure(@NotNull SQLiteDatabase db) {
                db.enableWriteAheadLogging();
                
                // Example: 50 is applied; 0 or 150 is only logged, so out-of-range sizes never
                // reach setMaxSqlCacheSize.
                if (isWithinCacheLimit(cacheSizeBytes)) {
                    db.setMaxSqlCacheSize(cacheSizeBytes);
                } else {
                    BranchLog.logInfo("BRANCH_RawSQLiteDB", "Invalid max cache size: " + cacheSizeBytes);
                }
                
            }
            
            @Override
            public void onCreate(@NotNull SQLiteDatabase db) {
                // Everything created here commits together; if any statement throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the whole schema
                // back.
                db.beginTransaction();
                
                try {
                    db.execSQL("CREATE TABLE `internal_queries` (`id` TEXT, `query` TEXT, `binds` TEXT, PRIMARY KEY (id))");
                    db.execSQL("CREATE TABLE `internal_setup_teardown` (`id` TEXT, `phase` TEXT, `position` INTEGER, `query` TEXT, `binds` TEXT, `repeat_binds` INTEGER)");
                    db.execSQL("CREATE TABLE `internal_versions` (`id` TEXT, `version` TEXT, PRIMARY KEY (id))");
                    db.execSQL("CREATE TABLE `scheduled_query_execution_history` (`query_id` INTEGER NOT NULL,`timestamp` INTEGER NOT NULL,`error` TEXT, PRIMARY KEY (query_id, timestamp))");
                    db.execSQL("CREATE TABLE `scheduled_queries` (`query_id` INTEGER NOT NULL,`query` TEXT NOT NULL,`bindings` TEXT,`should_execute_now_query` TEXT NOT NULL,`should_execute_now_query_bindings` TEXT,`weight` INTEGER NOT NULL,`transaction_group_id` INTEGER,`uses_cursor` INTEGER NOT NULL, PRIMARY KEY (query_id))");
                    
                    // Walking the enum instead of the set creates the selected tables in
                    // declaration order, whatever the set's iteration order.
                    for (DatabaseTable databaseTable : DatabaseTable.values()) {
                        if (tables.contains(databaseTable)) {
                            db.execSQL(databaseTable.createSql());
                        }
                    }
                    
                    db.setTransactionSuccessful();
                    
                } finally {
                    db.endTransaction();
                }
                
            }
            
            @Override
            public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
                StringBuilder message = new StringBuilder();
                message.append("Updating ")
                        .append(RawSQLiteDB.this.databaseName)
                        .append(" from ").append(oldVersion)
                        .append(" to ").append(newVersion);
                // Statements depend on the selected tables and the old version and run one after
                // another; a throwing statement stops the upgrade at that point.
                Iterator<String> migrationSteps = DatabaseMigrations.INSTANCE.getMigrationStatements(tables, oldVersion)
                        .iterator();
                
                while (migrationSteps.hasNext()) {
                    String migrationSql = migrationSteps.next();
                    StringBuilder migrationMessage = new StringBuilder();
                    migrationMessage.append("Running command: ")
                            .append(migrationSql);
                    db.execSQL(migrationSql);
                }
                
            }
        };
        
        this.context = context;
    }
    
    /**
     * Accepts 1 through 100 inclusive: 1 and 100 pass, while 0, negatives and 101 fail.
     */
    public final boolean isWithinCacheLimit(int cacheSize) {
        return cacheSize > 0 && cacheSize <= 100;
    }
    
    public void deleteDatabase() {
        this.close();
        this.context.deleteDatabase(this.databaseName);
    }
    
    /**
     * Deletes rows with the given user id from each named table in one transaction under the
     * name's lock, returning the caught exception, or null when it succeeds or when the database
     * is unavailable.
     */
    public Exception deleteStaleUserRecords(int userHandleId, List<String> tableNames) {
        ReentrantLock txLock = null;
        SQLiteDatabase db = null;
        
        Exception exception = null;
        try {
            ReentrantLock test = databaseLocks.get(databaseName);
            
            StringBuilder builder = new StringBuilder()
                    .append("Deleting records of stale packages with UserHandle ")
                    .append(userHandleId);
            
            txLock = test;
            
            // The lock is held until the outer finally, covering the whole transaction, so these
            // locked writers on the same name run one at a time.
            test.lock();
            
            // Drop into transaction for writing
            try {
                db = openHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    db.beginTransactionNonExclusive();
                    
                    for (String tableName : tableNames) {
                        // Table names are joined into the SQL text while the user id is bound as
                        // an argument.
                        db.execSQL("DELETE FROM " + tableName
                                + " WHERE user_id=?", new Object[]{userHandleId});
                    }
                    
                    db.setTransactionSuccessful();
                } else {
                    // A null or closed database only logs, so the method returns null without
                    // deleting anything.
                    BranchLog.logInfo(
                            "BRANCH_RawSQLiteDB.clearDataForStaleUserHandleId",
                            "Raw database deleted or closed");
                }
            } catch (Exception e) {
                BranchLog.logException(
                        "BRANCH_RawSQLiteDB.clearDataForStaleUserHandleId",
                        e);
                // Returned rather than thrown; the transaction was not marked successful, so
                // endTransaction below rolls it back.
                exception = e;
            } finally {
                // endTransaction runs only while a transaction is open on an open database, so
                // failing before beginTransaction skips it.
                if (db != null && db.isOpen() && db.inTransaction()) {
                    db.endTransaction();
                }
            }
        } finally {
            txLock.unlock();
            
        }
        return exception;
    }
    
    /**
     * Runs the action inside one non-exclusive transaction under the name's lock; the action's
     * changes commit only if it returns normally, and any exception, including one from opening
     * the database, is logged and returned instead of thrown.
     */
    public Exception updateInTransaction(@NotNull final DatabaseAction work) {
        ReentrantLock txLock = databaseLocks.get(databaseName);
        SQLiteDatabase db = null;
        Exception exception = null;
        
        txLock.lock();
        
        // Drop into transaction for writing
        try {
            try {
                db = openHelper.getWritableDatabase();
                db.beginTransactionNonExclusive();
                work.execute(db);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                BranchLog.logException(
                        "BRANCH_RawSQLiteDB.update",
                        ex);
                exception = ex;
            } finally {
                if (db != null && db.isOpen() && db.inTransaction()) {
                    db.endTransaction();
                }
            }
        } finally {
            txLock.unlock();
        }
        
        return exception;
    }
    
    /**
     * Runs a query on the readable database and collects the rows.
     *
     * @param query        the statement to run.
     * @param bindArgs     the bind arguments.
     * @param accumulator  a cursor accumulator to move through a cursor and convert it to an object.
     * @param cancelSignal the cancel signal to trigger when the operation should be halted early.
     * @return the result.
     * @throws SQLException if something is wrong
     */
    public <T, R> R query(@NotNull final StatementData query,
                          @Nullable final String[] bindArgs,
                          @NotNull final QueryAccum<T, R> accumulator,
                          @Nullable CancellationSignal cancelSignal) throws SQLException {
        // TimingLogger prints its splits only when verbose logging is enabled for its tag.
        TimingLogger logger = new TimingLogger("BRANCH_RawSQLiteDB", "doQuery");
        
        logger.addSplit("Got DB");
        final List<T> list = new ArrayList<>();
        
        // No lock is taken for reads; a non-null androidx signal is unwrapped to the framework
        // signal so the query itself can be canceled.
        final Cursor rawCursor = openHelper.getReadableDatabase()
                .rawQuery(query.sql, bindArgs,
                        cancelSignal == null ? null : (android.os.CancellationSignal) cancelSignal.getCancellationSignalObject());
        
        logger.addSplit("Create cursor");
        try {
        
        while (rawCursor.moveToNext()) {
            // Cancellation is also checked between rows, so a long scan stops before mapping the
            // next row, and the finally still closes the cursor.
            if (cancelSignal != null) cancelSignal.throwIfCanceled();
            final T item = accumulator.mapRow(rawCursor);
            // Rows the accumulator maps to null are dropped, so accumulate sees only non-null
            // items.
            if (item != null) {
                list.add(item);
            }
        }
        
        logger.addSplit("Iter over rows");
        } finally {
            rawCursor.close();
        }
        logger.dumpToLog();
        return accumulator.accumulate(list);
    }
    
    public void close() throws IllegalStateException {
        openHelper.close();
    }
    
    public void schedulePrecompute(@NotNull List<StatementData> queriesList) {
        // The framework has no precompute queue: each statement is compiled once now, which checks
        // it against the schema and leaves it in the connection's statement cache.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        for (StatementData statement : queriesList) {
            // A statement that fails to compile throws here, and later statements in the list are
            // not compiled.
            db.compileStatement(statement.sql).close();
        }
    }
    
    public void setCacheSize(int cacheSizeBytes) {
        // Out-of-range sizes are ignored without logging, unlike the same check in onConfigure.
        if (isWithinCacheLimit(cacheSizeBytes)) {
            openHelper.getReadableDatabase()
                    .setMaxSqlCacheSize(cacheSizeBytes);
        }
        
    }
    
    @NotNull
    public String getPackageName() {
        return this.packageName;
    }
    
    @NotNull
    public Set<DatabaseTable> getTables() {
        return this.tables;
    }
    
    @NotNull
    public SqliteStatements openWritable() {
        // Each call wraps the helper's writable database in a new adapter and does not take the
        // per-name lock.
        return new SqliteDatabaseAdapter(openHelper.getWritableDatabase());
    }
}
