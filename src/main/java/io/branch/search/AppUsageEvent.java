/*
 * Immutable row for the app usage events table: it names its table and copies its four fields into
 * ContentValues, and equality and hashing cover all four fields.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppUsageEvent implements TableRow {
    
    @NotNull
    public final String packageName;
    
    public final String className;
    
    public final long eventType;
    
    public final long timestamp;
    
    @NotNull
    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.app_usage_events;
    }
    
    /**
     * Takes timestamp before eventType, unlike the field order, so callers passing two longs must
     * keep them in this order.
     */
    public AppUsageEvent(@NotNull String packageName,
                         long timestamp,
                         long eventType,
                         String className) {
        
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.className = className;
    }
    
    @Override
    public void fillValues(@NotNull final ContentValues values) {
        // Keys must match the table's column names; className may be null and is then stored as
        // null.
        values.put("package_name", this.packageName);
        values.put("timestamp", this.timestamp);
        values.put("event_type", this.eventType);
        values.put("class_name", this.className);
    }
    
    @Override
    public boolean equals(@Nullable final Object alpha) {
        //noinspection SimplifiableIfStatement
        if (this == alpha) return true;
        // Compares exact classes, so a subclass instance is never equal to an AppUsageEvent.
        if (alpha == null || AppUsageEvent.class != alpha.getClass()) return false;
        
        final AppUsageEvent beta = (AppUsageEvent) alpha;
        return (this.timestamp == beta.timestamp)
                && (this.eventType == beta.eventType)
                && (this.packageName.equals(beta.packageName))
                && Objects.equals(this.className, beta.className);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal events produce equal hash
        // codes.
        return Objects.hash(this.packageName, this.timestamp, this.eventType, this.className);
    }
}
