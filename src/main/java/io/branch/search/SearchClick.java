/*
 * Immutable row for the search clicks table recording one click: session, request, result index,
 * package, entity and time. It names its table, copies the six fields into ContentValues, and
 * compares all six in equals.
 */
package io.branch.search;

import android.content.ContentValues;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchClick implements TableRow {
    
    @NotNull
    public final String sessionId;
    
    public final long timestamp;
    
    @NotNull
    public final String requestId;
    
    public final int resultId;
    
    @NotNull
    public final String packageName;
    
    @NotNull
    public final String entityId;
    
    /**
     * Takes requestId before timestamp and packageName before resultId, so the argument order
     * differs from the field order.
     */
    public SearchClick(@NotNull String sessionId,
                       @NotNull String requestId,
                       long timestamp,
                       @NotNull String packageName,
                       int resultId,
                       @NotNull String entityId) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.resultId = resultId;
        this.packageName = packageName;
        this.entityId = entityId;
    }
    
    @NotNull
    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.search_clicks;
    }
    
    @Override
    public void fillValues(@NotNull ContentValues values) {
        // Keys must match the column names of the search_clicks table for inserts built from these
        // values.
        values.put("session_id", sessionId);
        values.put("timestamp", timestamp);
        values.put("request_id", requestId);
        values.put("result_id", resultId);
        values.put("package_name", packageName);
        values.put("entity_id", entityId);
    }
    
    @Override
    public boolean equals(@Nullable final Object alpha) {
        //noinspection SimplifiableIfStatement
        if (this == alpha) return true;
        // Only exact SearchClick instances can be equal; subclasses never match.
        if (alpha == null || SearchClick.class != alpha.getClass()) return false;
        
        final SearchClick beta = (SearchClick) alpha;
        // Primitive fields are compared first, then the strings with plain equals, which relies on
        // them being non-null.
        return (this.timestamp == beta.timestamp)
                && (this.resultId == beta.resultId)
                && (this.sessionId.equals(beta.sessionId))
                && (this.requestId.equals(beta.requestId))
                && this.packageName.equals(beta.packageName)
                && this.entityId.equals(beta.entityId);
    }
}
