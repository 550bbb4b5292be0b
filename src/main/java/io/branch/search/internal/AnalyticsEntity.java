package io.branch.search.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import io.branch.search.AnalyticsUtil;
import io.branch.search.BranchAnalytics;
import io.branch.search.UnifiedEntity;

import org.json.JSONObject;

/**
 * A base Parcelable class for exteding into a class that will be tracked by analytics.
 */
public abstract class AnalyticsEntity implements Parcelable {

    public String requestId;
    public Integer resultId;
    public String windowId;
    public String namespace;

    public AnalyticsEntity(String namespace, String requestId, Integer resultId) {
        // The analytics window id is captured at construction, not when the entity is logged.
        this(namespace, requestId, resultId, BranchAnalytics.getAnalyticsWindowId());
    }

    public AnalyticsEntity(String namespace, String requestId, Integer resultId, String windowId) {
        this.namespace = namespace;
        this.requestId = requestId;
        this.resultId = resultId;
        this.windowId = windowId;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Reconstruction constructor.
     *
     * @param parcel parcel
     */
    public AnalyticsEntity(Parcel parcel) {
        namespace = parcel.readString();
        // Read order must match writeToParcel: namespace, requestId, resultId, windowId.
        // Subclasses read their own fields after these.
        requestId = parcel.readString();
        // readInt restores a primitive, so a parceled resultId always comes back non-null.
        resultId = parcel.readInt();
        windowId = parcel.readString();
    }

    /**
     * A full json description of the class.
     *
     * @return a non-null json object.
     */
    public abstract JSONObject toJson();

    /**
     * Gets a unique value for the entity so that in the same context it is distringuishable from others.
     *
     * @return unique key
     */
    public String getUniqueKey() {
        // For namespace "s", requestId "r1" and resultId 3 this gives "s.r1.3"; a null part
        // appears as "null".
        return namespace + "." + requestId + "." + resultId;
    }

    /**
     * Provides a hashcode for this entity based on the impression facing fields.
     *
     * @return hash of the impression json, or -1
     */
    public int computeHash() {
        // Equal impression json text gives equal hashes, so the hash follows the impression
        // content rather than the object.
        String json = toLogJson().toString();
        if (json != null) {
            return json.hashCode();
        }
        return -1;
    }

    /**
     * A json that will be logged for impressions.
     *
     * @return a non-null json object.
     */
    @NonNull
    public abstract JSONObject toLogJson();

    /**
     * A json that will be logged for linking resolution.
     *
     * @return a non-null json object.
     */
    @NonNull
    public abstract JSONObject toLinkJson();

    /**
     * A json this class will return when a failure occurs.
     *
     * @param reason reason for failure
     * @return a non-null json object.
     */
    @NonNull
    public abstract JSONObject toFailureJson(@NonNull String reason);

    /**
     * When asked, construct the UnifiedEntity to be stored in the local event DB.
     * @return the unified entity
     */
    public abstract UnifiedEntity toEventRecord();

    public final String getRequestId() {
        return requestId;
    }

    public final Integer getResultId() {
        return resultId;
    }

    public String getWindowId() {
        return windowId;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(namespace);
        dest.writeString(requestId);
        // resultId is unboxed here, so it must be set before parceling.
        dest.writeInt(resultId);
        dest.writeString(windowId);
    }

    /**
     * Tracks encounters.
     */
    public static class Encounter {
        public Long startTime;
        public Long endTime;
        public Float visibleRatio;

        public Float getVisibleRatio() {
            return visibleRatio;
        }

        /**
         * A second call only logs and keeps the first stored value. endTime holds the elapsed
         * time: start 1000 and now 1600 store 600. startTime must be set, since it is unboxed.
         */
        public void finish(long now) {
            if (isFinished()) {
                AnalyticsUtil.logDebug("encounter being completed again");
            } else {
                this.endTime = now - startTime;
            }
        }

        public Long getEndTime() {
            return endTime;
        }

        public Long getStartTime() {
            return startTime;
        }

        public boolean isFinished() {
            return endTime != null;
        }
    }
}
