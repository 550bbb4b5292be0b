/*
 * Parses an autosuggest JSON response into suggestion objects that all share one request id, and
 * carries the result across processes as a Parcelable. fromJson opens a VirtualRequest, attaches
 * each parsed suggestion to it, then ends tracking before it returns. The request id becomes the
 * result's windowId. Writing and reading the Parcel must use the same order: the suggestion list
 * first, then windowId.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings ("ReadOnlyList")
public class AutoSuggestResult implements Parcelable {

    // Holds the response's "request_id" when built by fromJson, and can be null when a caller
    // passes null.
    public final String windowId;

    @NonNull public final List<BranchAutoSuggestion> suggestions;

    @NonNull public List<BranchAutoSuggestion> getSuggestions() {
        return suggestions;
    }

    public AutoSuggestResult(@NonNull List<BranchAutoSuggestion> suggestions,
                      @Nullable String windowId) {
        this.suggestions = suggestions;
        this.windowId = windowId;
    }

    // A malformed entry is logged and skipped without stopping the parse. For example, if the
    // second of three entries has no "suggestion" string, the result holds two suggestions. A
    // missing "results" array gives an empty list.
    public static AutoSuggestResult fromJson(AutoSuggestRequest request, JSONObject object) {

        final VirtualRequest req =
                new VirtualRequest(request, "autosuggest",
                        "autosuggest",
                        object.optString("request_id"),
                        VirtualRequest.newRankCounter());

        final List<BranchAutoSuggestion> suggestions = new ArrayList<>();
        final JSONArray results = object.optJSONArray("results");
        if (results != null) {
            for (int a = 0; a < results.length(); a++) {
                try {
                    final JSONObject entity = results.getJSONObject(a);
                    final String value = entity.getString("suggestion");
                    // optInt returns 0 when "result_id" is absent, so such suggestions get result
                    // id 0.
                    final int resultId = entity.optInt("result_id");
                    BranchAutoSuggestion suggestion = new BranchAutoSuggestion(req.requestSource,
                            value, req.requestId, resultId);
                    req.putEmptyExtras(suggestion);
                    suggestions.add(suggestion);

                } catch (JSONException jsonException) {
                    BranchLog.logException("BranchAutoSuggestResult.createFromJson", jsonException);
                }
            }
        }

        // Runs once, after the loop, so tracking ends even when the results array is empty or
        // missing.
        req.endTracking();

        return new AutoSuggestResult(suggestions, req.requestId);
    }

    // region Parcelable
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(suggestions);
        dest.writeString(windowId);
    }
    @Override public int describeContents() { return 0; }
    public static final Creator<AutoSuggestResult> CREATOR = new Creator<AutoSuggestResult>() {
        @Override public AutoSuggestResult createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote: the typed list first, then windowId.
            List<BranchAutoSuggestion> suggestions = new ArrayList<>();
            in.readTypedList(suggestions, BranchAutoSuggestion.CREATOR);
            String windowId = in.readString();
            return new AutoSuggestResult(suggestions, windowId);
        }
        @Override public AutoSuggestResult[] newArray(int size) {
            return new AutoSuggestResult[size];
        }
    };
    // endregion
}
