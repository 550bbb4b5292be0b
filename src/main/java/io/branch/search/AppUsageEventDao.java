/*
 * Reads and writes rows of the app_usage_event table through Room, mapping each row to an
 * AppUsageEvent with package name, timestamp, event type and class name. The constructor builds
 * the insert adapter and the shared trim statement once. The query methods then acquire pooled
 * queries or statements, run them, and release them in finally blocks so they can be reused.
 * Writes run inside a database transaction that is committed only when the work finishes without
 * throwing.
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

public final class AppUsageEventDao extends UsageEventSource {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement trimStatement;

    public AppUsageEventDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<AppUsageEvent>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a row that breaks a table constraint get skipped silently
                // instead of aborting the whole batch.
                return "INSERT OR IGNORE INTO `app_usage_event`(`package_name`,`timestamp`,`event_type`,`class_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppUsageEvent event) {
                // Null package or class names are bound as SQL NULL, since bindString cannot take
                // null; parameter indexes follow the column order in the INSERT.
                String packageName = event.packageName;
                if (packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageName);
                }
                statement.bindLong(2, event.timestamp);
                statement.bindLong(3, event.eventType);
                String className = event.className;
                if (className == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, className);
                }
            }
        };
        trimStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps only rows whose timestamp is among the newest N timestamps, so ties can
                // keep extra rows: with limit 2 and timestamps 5, 4, 4, the subquery yields 5 and
                // 4 and all three rows stay. A limit of 0 empties the subquery and deletes every
                // row.
                return "DELETE FROM app_usage_event WHERE timestamp NOT IN (SELECT timestamp FROM app_usage_event ORDER BY timestamp DESC LIMIT ?)";
            }
        };
        // Statement for clearing the table; created but never kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_usage_event";
            }
        };
    }

    @Override
    public List<AppUsageEvent> loadRecentEvents() {
        // Loads every row with no ORDER BY, so the list order is whatever SQLite returns, unlike
        // loadEvents, which sorts newest first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_usage_event", 0);
        Cursor cursor = database.query(query);
        List<AppUsageEvent> list;
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // instead of reading a wrong index.
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int eventTypeIndex = cursor.getColumnIndexOrThrow("event_type");
            int classNameIndex = cursor.getColumnIndexOrThrow("class_name");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                long timestamp = cursor.getLong(timestampIndex);
                long eventType = cursor.getLong(eventTypeIndex);
                String className = cursor.getString(classNameIndex);
                list.add(new AppUsageEvent(packageName, timestamp, eventType, className));
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading fails; the query
            // must not be used after release.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<AppUsageEvent> loadEvents(int eventLimit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_usage_event ORDER BY timestamp DESC LIMIT ?", 1);
        // The limit is bound as parameter 1, giving at most eventLimit rows with the newest
        // timestamp first.
        query.bindLong(1, eventLimit);
        Cursor cursor = database.query(query);
        List<AppUsageEvent> list;
        try {
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int eventTypeIndex = cursor.getColumnIndexOrThrow("event_type");
            int classNameIndex = cursor.getColumnIndexOrThrow("class_name");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                long timestamp = cursor.getLong(timestampIndex);
                long eventType = cursor.getLong(eventTypeIndex);
                String className = cursor.getString(classNameIndex);
                list.add(new AppUsageEvent(packageName, timestamp, eventType, className));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertAll(List<AppUsageEvent> events) {
        // All events go in one transaction, so they are committed together or, if the adapter
        // throws, rolled back together.
        database.beginTransaction();
        try {
            insertionAdapter.insert(events);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void trimEvents(int trimThreshold) {
        // The statement acquired here is released in the finally block after the transaction ends,
        // so it goes back to the shared holder even when the delete throws.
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
}
