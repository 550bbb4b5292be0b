/*
 * Room-backed store of tracking status history rows, each a status and a timestamp. Inserts and
 * eviction of the oldest entries run in their own transactions through prepared statements built
 * once in the constructor. History, the latest entry and the count are read through pooled queries
 * that are released after their cursors close.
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

import org.jetbrains.annotations.NotNull;

public final class RoomTrackingStatusDao extends TrackingStatusHistory {
    public final RoomDatabase database;
    /**
     * Binds status to the first placeholder and timestamp to the second; a conflicting row is
     * replaced instead of failing the insert.
     */
    public final EntityInsertionAdapter<HistoricalTrackingStatus> insertionAdapter;
    /**
     * Deletes every row that shares the smallest timestamp, so one call may remove several rows;
     * on an empty table MIN yields NULL and nothing is deleted.
     */
    public final SharedSQLiteStatement evictStatement;

    public RoomTrackingStatusDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<HistoricalTrackingStatus>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tracking_status_history`(`status`,`timestamp`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoricalTrackingStatus stat) {
                statement.bindLong(1, stat.status);
                statement.bindLong(2, stat.timestamp);
            }
        };
        evictStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tracking_status_history WHERE timestamp = (SELECT MIN(timestamp) FROM tracking_status_history)";
            }
        };
        // The statement that clears the table is created but never kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tracking_status_history";
            }
        };
    }

    @Override
    public void insert(@NotNull HistoricalTrackingStatus stat) {
        // The insert commits only if it returns; if it throws, endTransaction rolls it back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(stat);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<HistoricalTrackingStatus> loadHistory() {
        // Returns rows in whatever order SQLite yields them, since the query has no ORDER BY.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tracking_status_history", 0);
        Cursor cursor = database.query(query);
        List<HistoricalTrackingStatus> list;
        try {
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            // Sized to the row count up front; an empty table yields an empty list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int status = cursor.getInt(statusIndex);
                long timestamp = cursor.getLong(timestampIndex);
                list.add(new HistoricalTrackingStatus(status, timestamp));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public HistoricalTrackingStatus latest() {
        // Newest row by timestamp; with ties SQLite picks one of them, and an empty table returns
        // null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tracking_status_history ORDER BY timestamp DESC LIMIT 1",
                0);
        Cursor cursor = database.query(query);
        HistoricalTrackingStatus result;
        try {
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(statusIndex);
                long timestamp = cursor.getLong(timestampIndex);
                result = new HistoricalTrackingStatus(status, timestamp);
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public void evictOldest() {
        // The shared statement is acquired before the transaction and released in the finally even
        // if the delete throws, so it is handed back after every call.
        SupportSQLiteStatement statement = evictStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            evictStatement.release(statement);
        }
    }

    @Override
    public int size() {
        int count = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tracking_status_history", 0);
        Cursor cursor = database.query(query);
        try {
            // COUNT(*) returns one row even on an empty table, giving 0 there.
            return cursor.moveToFirst() ? cursor.getInt(0) : count;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
