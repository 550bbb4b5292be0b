/*
 * Parcelable analytics entity wrapping one auto-suggestion string. Each of the four JSON builders
 * sends the suggestion under "autosuggestion" together with ids held by AnalyticsEntity, each
 * through its own AnalyticsUtil method for clicks, impressions, links and failures, and
 * toEventRecord packs the same ids into a UnifiedEntity. Parceling writes the base fields first
 * and then the suggestion, and the Parcel constructor reads them back in that order.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.AnalyticsEntity;

import org.json.JSONObject;

/**
 * A single auto-suggestion.
 */
public class BranchAutoSuggestion extends AnalyticsEntity {
    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BranchAutoSuggestion> CREATOR =
            new Parcelable.Creator<BranchAutoSuggestion>() {
                @Override
                public BranchAutoSuggestion createFromParcel(Parcel source) {
                    return new BranchAutoSuggestion(source);
                }

                @Override
                public BranchAutoSuggestion[] newArray(int size) {
                    return new BranchAutoSuggestion[size];
                }
            };

    /**
     * The text returned by both u() and toString().
     */
    private final String suggestion;

    @SuppressWarnings("WeakerAccess")
    public BranchAutoSuggestion(@NonNull String analyticsWindowId,
                                @NonNull String suggestion,
                                @Nullable String requestId,
                                @Nullable Integer resultId) {
        super(analyticsWindowId, requestId, resultId);
        this.suggestion = suggestion;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Of the four builders, only the click JSON carries a timestamp, read when the method
        // runs, so each call gives a new value.
        AnalyticsUtil.addClickValue(this, json, "autosuggestion", u());
        AnalyticsUtil.addClickValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addClickValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.addClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.addClickValue(this, json, "result_id", getResultId());
        return json;
    }

    @NonNull
    @Override
    public JSONObject toLogJson() {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addImpressionValue(this, object, "autosuggestion", u());
        // Unlike the link and failure JSON, the impression JSON includes the analytics window id.
        AnalyticsUtil.addImpressionValue(this, object, "analytics_window_id", getWindowId());
        AnalyticsUtil.addImpressionValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addImpressionValue(this, object, "result_id", getResultId());
        return object;
    }

    @NonNull
    @Override
    public JSONObject toLinkJson() {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addParseValue(this, object, "autosuggestion", u());
        AnalyticsUtil.addParseValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addParseValue(this, object, "result_id", getResultId());
        return object;
    }

    @NonNull
    @Override
    public JSONObject toFailureJson(@NonNull String reason) {
        JSONObject object = new JSONObject();
        AnalyticsUtil.addRemovalValue(this, object, "autosuggestion", u());
        AnalyticsUtil.addRemovalValue(this, object, "request_id", getRequestId());
        AnalyticsUtil.addRemovalValue(this, object, "result_id", getResultId());
        // The caller's reason is the only field the failure JSON adds beyond the suggestion and
        // ids.
        AnalyticsUtil.addRemovalValue(this, object, "reason", reason);
        return object;
    }

    @Nullable
    @Override
    public UnifiedEntity toEventRecord() {
        // The request and result ids are read from the inherited fields, and the timestamp is
        // taken at call time.
        return new UnifiedEntity(requestId, resultId, u(),
                      null, null, null,
                      System.currentTimeMillis());
    }

    @NonNull
    @Override
    public String toString() {
        return suggestion;
    }

    @NonNull
    public String u() {
        return suggestion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, so the Parcel constructor must call super(in)
        // before reading the suggestion; changing either order would misalign the read values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.suggestion);
    }

    public BranchAutoSuggestion(Parcel in) {
        super(in);
        this.suggestion = in.readString();
    }
}
