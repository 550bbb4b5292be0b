/*
 * Row for the unified_virtual_requests table that records one request by id, time and type, with
 * optional query texts. SCHEMA defines the columns with request_id as the primary key, and
 * fillValues writes the same five columns.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

public class UnifiedVirtualRequestEntity implements TableRow {
    public final String requestId;
    public final long timestamp;
    public final String requestType;
    public final String query;
    public final String normalizedQuery;

    /**
     * Must match the columns in fillValues. query and normalized_query may be null, and the other
     * columns are NOT NULL.
     */
    public static String SCHEMA =
            "`request_id` TEXT NOT NULL, " +
            "`timestamp` INTEGER NOT NULL, " +
            "`request_type` TEXT NOT NULL, " +
            "`query` TEXT, " +
            "`normalized_query` TEXT, " +
            "PRIMARY KEY(`request_id`)";
    public UnifiedVirtualRequestEntity(String requestId, long timestamp, String requestType, String query, String normalizedQuery) {
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.requestType = requestType;
        this.query = query;
        this.normalizedQuery = normalizedQuery;
    }

    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.unified_virtual_requests;
    }

    @Override
    public void fillValues(ContentValues row) {
        row.put("request_id", requestId);
        row.put("timestamp", timestamp);
        row.put("request_type", requestType);
        row.put("query", query);
        row.put("normalized_query", normalizedQuery);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a base-class
        // instance.
        if (o == null || UnifiedVirtualRequestEntity.class != o.getClass()) return false;
        UnifiedVirtualRequestEntity that = (UnifiedVirtualRequestEntity) o;
        // requestId and requestType are compared directly and must be non-null, in line with their
        // NOT NULL columns. The two query fields are compared in a null-tolerant way.
        return timestamp == that.timestamp &&
                requestId.equals(that.requestId) &&
                requestType.equals(that.requestType) &&
                Objects.equals(query, that.query) &&
                Objects.equals(normalizedQuery, that.normalizedQuery);
    }
}
