/*
 * Stores per-package usage statistics in the app_usage_stats table through Room: screen uptime and
 * last usage timestamp, keyed by package name. New rows go in through an OR IGNORE insert adapter,
 * and existing rows are changed by a shared UPDATE statement. The table is cut back by a shared
 * trim statement that keeps the newest last-usage timestamps. Each write runs in a transaction
 * committed only if the work finishes without throwing, and pooled statements are released in
 * finally blocks.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.Sequence;

public final class AppUsageStatsDao extends AppUsageDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement updateStatement;
    public final SharedSQLiteStatement trimStatement;

    public AppUsageStatsDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<AppUsageStats>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `app_usage_stats`(`package_name`,`screen_uptime`,`last_usage_timestamp`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppUsageStats stats) {
                String packageName = stats.packageName;
                if (packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageName);
                }
                statement.bindLong(2, stats.screenUptime);
                statement.bindLong(3, stats.lastUsageTimestamp);
            }
        };
        updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // screen_uptime is always overwritten, while last_usage_timestamp changes only
                // when the bound value is above zero: binding 0 keeps the stored timestamp, and
                // binding 500 replaces it. Since bindLong never binds NULL, the is-not-null test
                // always passes.
                return "UPDATE app_usage_stats SET screen_uptime=?, last_usage_timestamp=CASE WHEN ? is not null AND ? > 0 THEN ? ELSE last_usage_timestamp END WHERE package_name=?";
            }
        };
        trimStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Uses the same trim rule as the event table, ranked by last_usage_timestamp: rows
                // sharing a timestamp inside the newest N are all kept, and a limit of 0 deletes
                // every row.
                return "DELETE FROM app_usage_stats WHERE last_usage_timestamp NOT IN (SELECT last_usage_timestamp FROM app_usage_stats ORDER BY last_usage_timestamp DESC LIMIT ?)";
            }
        };
        // Statement for clearing the table; created but never kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_usage_stats";
            }
        };
    }

    @Override
    public Long findTimestamp(AppUsageStats stats) {
        database.beginTransaction();
        try {
            // Inserts the given stats with OR IGNORE and returns the row id reported by
            // insertAndReturnId, boxed as a Long.
            long id = insertionAdapter.insertAndReturnId(stats);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AppUsageStats> getAllUsageStats() {
        // Returns every row unsorted, each mapped to an AppUsageStats.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_usage_stats", 0);
        Cursor cursor = database.query(query);
        List<AppUsageStats> list;
        try {
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int screenUptimeIndex = cursor.getColumnIndexOrThrow("screen_uptime");
            int lastUsageTimestampIndex = cursor.getColumnIndexOrThrow("last_usage_timestamp");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                long screenUptime = cursor.getLong(screenUptimeIndex);
                long lastUsageTimestamp = cursor.getLong(lastUsageTimestampIndex);
                list.add(new AppUsageStats(packageName, screenUptime, lastUsageTimestamp));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void trimToLimit(int trimThreshold) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so the shared statement goes back even when the delete throws.
        SupportSQLiteStatement statement = trimStatement.acquire();
        database.beginTransaction();
        long limit = trimThreshold;
        try {
            statement.bindLong(1, limit);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            trimStatement.release(statement);
        }
    }

    @Override
    public void insertUsageStat(String packageName, long screenUptime, long lastUsageTime) {
        SupportSQLiteStatement statement = updateStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, screenUptime);
            // lastUsageTime is bound three times because the CASE expression uses its value in the
            // null test, in the positive test and as the new value.
            statement.bindLong(2, lastUsageTime);
            statement.bindLong(3, lastUsageTime);
            statement.bindLong(4, lastUsageTime);
            // A null package name binds NULL, and package_name=NULL is never true in SQL, so no
            // row changes; an unknown package likewise updates zero rows without error.
            if (packageName == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, packageName);
            }
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStatement.release(statement);
        }
    }

    @Override
    public void insertNewStats(Sequence<AppUsageStats> stats) {
        database.beginTransaction();
        try {
            // Whatever writes the inherited insertNewStats makes are wrapped in this one
            // transaction, so they commit together or roll back if it throws.
            super.insertNewStats(stats);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
