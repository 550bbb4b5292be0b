/*
 * Holds one click on a result as an immutable row for the app_clicks table, with its session,
 * request, package and time. Table code gets the target table from getTable and the column values
 * from fillValues.
 */
package io.branch.search;

import android.content.ContentValues;

/**
 * Represents a user's click on a Branch SDK result
 */
public class AppClickRecord implements TableRow {
    public final String requestId;
    public final String sessionId;
    public final String packageName;
    public final long timestamp;

    public AppClickRecord(String sessionId, String requestId, long timestamp, String packageName) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppClickRecord that = (AppClickRecord) o;

        // Two records are equal only when all four fields match. The three strings are compared by
        // calling equals on this record's values, so they must be non-null here.
        return timestamp == that.timestamp &&
                sessionId.equals(that.sessionId) &&
                requestId.equals(that.requestId) &&
                packageName.equals(that.packageName);
    }

    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.app_clicks;
    }

    @Override
    public void fillValues(ContentValues cv) {
        // Each key is an app_clicks column name; the timestamp is stored as a long.
        cv.put("session_id", sessionId);
        cv.put("timestamp", timestamp);
        cv.put("request_id", requestId);
        cv.put("package_name", packageName);
    }
}
