/*
 * Holds one impression of a result as an immutable row of unified_impressions. getTable names the
 * table, fillValues writes one value per column, and createTableSql gives the column definitions.
 * equals and hashCode use all six fields, so records can be compared and kept in hash collections.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

/**
 * Records a registered impression
 */
public class UnifiedImpressionRecord implements TableRow {
    public final String requestId;
    public final int resultId;
    /**
     * Both values are stored in INTEGER columns.
     */
    public final long startTime, duration;
    public final String entityId;
    public final float area;

    /**
     * Rows are unique by request id, result id, start time and duration; entity_id is the only
     * nullable column.
     */
    public static String createTableSql = "`request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, `entity_id` TEXT, `area` FLOAT NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL,PRIMARY KEY(`request_id`, `result_id`, `start_time`, `duration`)";

    public UnifiedImpressionRecord(
            String requestId,
            int resultId,
            String entityId,
            float area,
            long startTime,
            long duration) {
        this.requestId = requestId;
        this.resultId = resultId;
        this.entityId = entityId;
        this.area = area;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedImpressionRecord that = (UnifiedImpressionRecord) o;

        // Float.compare makes two NaN areas equal and tells 0.0 apart from -0.0.
        return resultId == that.resultId &&
                Float.compare(that.area, area) == 0 &&
                startTime == that.startTime &&
                duration == that.duration &&
                requestId.equals(that.requestId) &&
                Objects.equals(entityId, that.entityId);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each field. Float's hash agrees with Float.compare, so records that
        // are equal always hash the same.
        return Objects.hash(requestId, resultId, entityId, area, startTime, duration);
    }

    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.unified_impressions;
    }

    @Override
    public void fillValues(ContentValues cv) {
        cv.put("request_id", requestId);
        cv.put("result_id", resultId);
        cv.put("entity_id", entityId);
        // The area is stored as a float for the FLOAT column.
        cv.put("area", area);
        cv.put("start_time", startTime);
        cv.put("duration", duration);
    }
}
