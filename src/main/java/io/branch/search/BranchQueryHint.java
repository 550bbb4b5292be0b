/*
 * Parcelable analytics entity wrapping one query hint plus an optional bundle source id. Each of
 * the four JSON builders sends the hint under "hint" with ids held by AnalyticsEntity, through
 * AnalyticsUtil methods for clicks, impressions, links and failures, and adds "bundle_source_id"
 * only when that id is non-empty. toEventRecord packs the ids and the hint into a UnifiedEntity.
 * Parceling writes the base fields first, then the hint and the bundle source id, and the Parcel
 * constructor reads them back in the same order.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.AnalyticsEntity;

import org.json.JSONObject;

/**
 * A single query hint.
 */
public class BranchQueryHint extends AnalyticsEntity {
    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BranchQueryHint> CREATOR =
            new Parcelable.Creator<BranchQueryHint>() {
                @Override
                public BranchQueryHint createFromParcel(Parcel source) {
                    return new BranchQueryHint(source);
                }

                @Override
                public BranchQueryHint[] newArray(int size) {
                    return new BranchQueryHint[size];
                }
            };

    /**
     * The text returned by both u() and toString().
     */
    private final String hint;

    /**
     * May be null; each JSON builder checks it with TextUtils.isEmpty, so null and "" both leave
     * the key out.
     */
    private final String bundleSourceId;

    @SuppressWarnings("WeakerAccess")
    public BranchQueryHint(@NonNull String analyticsWindowId,
                           @NonNull String hint,
                           @Nullable String requestId,
                           @Nullable Integer resultId,
                           @Nullable String bundleSourceId) {
        super(analyticsWindowId, requestId, resultId);
        this.hint = hint;
        this.bundleSourceId = bundleSourceId;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        AnalyticsUtil.addClickValue(this, json, "hint", u());
        AnalyticsUtil.addClickValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addClickValue(this, json, "request_id", getRequestId());
        // Only the click JSON carries a timestamp, read when the method runs, so repeated calls
        // give different values.
        AnalyticsUtil.addClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.addClickValue(this, json, "result_id", getResultId());
        // With bundleSourceId "abc" the click JSON gains "bundle_source_id": "abc", while with
        // null or "" it has no such key.
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addClickValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @NonNull
    @Override
    public JSONObject toLogJson() {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addImpressionValue(this, object, "hint", u());
        // Unlike the link and failure JSON, the impression JSON includes the analytics window id.
        AnalyticsUtil.addImpressionValue(this, object, "analytics_window_id", getWindowId());
        AnalyticsUtil.addImpressionValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addImpressionValue(this, object, "result_id", getResultId());
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addImpressionValue(this, object, "bundle_source_id", bundleSourceId);
        }
        return object;
    }

    @NonNull
    @Override
    public JSONObject toLinkJson() {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addParseValue(this, object, "hint", u());
        AnalyticsUtil.addParseValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addParseValue(this, object, "result_id", getResultId());
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addParseValue(this, object, "bundle_source_id", bundleSourceId);
        }
        return object;
    }

    @NonNull
    @Override
    public JSONObject toFailureJson(@NonNull String reason) {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addRemovalValue(this, object, "hint", u());
        AnalyticsUtil.addRemovalValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addRemovalValue(this, object, "result_id", getResultId());
        // The caller's reason is added before the optional bundle source id.
        AnalyticsUtil.addRemovalValue(this, object, "reason", reason);
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addRemovalValue(this, object, "bundle_source_id", bundleSourceId);
        }
        return object;
    }

    @Nullable
    @Override
    public UnifiedEntity toEventRecord() {
        // The bundle source id is not included in the event record; only the ids, the hint and the
        // call-time timestamp are passed.
        return new UnifiedEntity(requestId, resultId, u(),
                      null, null, null,
                      System.currentTimeMillis());
    }

    @NonNull
    @Override
    public String toString() {
        return hint;
    }

    @NonNull
    public String u() {
        return hint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then the hint and the bundle source id; Parcel.writeString
        // accepts null, so a missing bundle source id reads back as null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeString(this.bundleSourceId);
    }

    public BranchQueryHint(Parcel in) {
        super(in);
        // Reads must follow the write order in writeToParcel exactly, or the hint and the bundle
        // source id would swap.
        this.hint = in.readString();
        this.bundleSourceId = in.readString();
    }
}
