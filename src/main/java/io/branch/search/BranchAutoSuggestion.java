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
     * Rebuilds through the Parcel constructor, which must read fields in the order writeToParcel
     * wrote them.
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
    public JSONObject k() {
        JSONObject json = new JSONObject();
        // Of the four JSON forms, only this one adds the current time as "timestamp", so two calls
        // give different objects.
        j9.a(this, json, "autosuggestion", u());
        j9.a(this, json, "analytics_window_id", s());
        j9.a(this, json, "request_id", q());
        j9.a(this, json, "timestamp", System.currentTimeMillis());
        j9.a(this, json, "result_id", r());
        return json;
    }

    @NonNull
    @Override
    public JSONObject n() {
        JSONObject object = new JSONObject();
        j9.h(this, object, "autosuggestion", u());
        j9.h(this, object, "analytics_window_id", s());
        j9.h(this, object, "request_id", q());
        j9.h(this, object, "result_id", r());
        return object;
    }

    @NonNull
    @Override
    public JSONObject o() {
        JSONObject object = new JSONObject();
        // Unlike k and n, this form leaves out analytics_window_id.
        j9.j(this, object, "autosuggestion", u());
        j9.j(this, object, "request_id", q());
        j9.j(this, object, "result_id", r());
        return object;
    }

    @NonNull
    @Override
    public JSONObject p(@NonNull String reason) {
        JSONObject object = new JSONObject();
        j9.k(this, object, "autosuggestion", u());
        j9.k(this, object, "request_id", q());
        j9.k(this, object, "result_id", r());
        // The caller's reason goes in next to the suggestion fields.
        j9.k(this, object, "reason", reason);
        return object;
    }

    @Nullable
    @Override
    public na t() {
        // Built fresh on each call with the current time. The three middle arguments are always
        // null here.
        return new na(c, d, u(),
                      null, null, null,
                      System.currentTimeMillis());
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the raw suggestion text, the same value as u().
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
        super.writeToParcel(dest, flags);
        // Written after the superclass fields. The Parcel constructor reads them back in the same
        // order, superclass first.
        dest.writeString(this.suggestion);
    }

    public BranchAutoSuggestion(Parcel in) {
        super(in);
        this.suggestion = in.readString();
    }
}
