/*
 * Row for the unified entities table keyed by request id and result id; it names its table and
 * copies its seven fields into ContentValues whose keys match the column list in columns.
 */
package io.branch.search;

import android.content.ContentValues;

import org.jetbrains.annotations.NotNull;

public class UnifiedEntity implements TableRow {
    
    /**
     * Column definitions of the unified_entities table.
     */
    public static String columns = "`request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, `entity_id` TEXT, `package_id` TEXT, `shortcut_id` TEXT, `user_id` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`request_id`, `result_id`)";
    
    @NotNull
    public final String requestId;
    
    public final int resultId;
    
    public final String entityId;
    
    public final String packageId;
    
    public final String shortcutId;
    
    /**
     * Nullable, so a missing user id is stored as SQL NULL, which the INTEGER user_id column
     * allows.
     */
    public final Long userId;
    
    public final long timestamp;
    
    @NotNull
    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.unified_entities;
    }
    
    public UnifiedEntity(@NotNull String requestId,
                         int resultId,
                         String entityId,
                         String packageId,
                         String shortcutId,
                         Long userId,
                         long timestamp) {
        // requestId and the primitive resultId fill the two NOT NULL key columns; the other
        // strings may be null.
        this.requestId = requestId;
        this.resultId = resultId;
        this.entityId = entityId;
        this.packageId = packageId;
        this.shortcutId = shortcutId;
        this.userId = userId;
        this.timestamp = timestamp;
    }
    
    @Override
    public void fillValues(@NotNull final ContentValues values) {
        // Two rows with the same request id and result id collide on the primary key when
        // inserted.
        values.put("request_id", this.requestId);
        values.put("result_id", this.resultId);
        values.put("entity_id", this.entityId);
        values.put("package_id", this.packageId);
        values.put("shortcut_id", this.shortcutId);
        values.put("user_id", this.userId);
        values.put("timestamp", this.timestamp);
    }
}
