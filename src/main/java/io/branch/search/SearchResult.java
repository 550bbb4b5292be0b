/*
 * Turns one app entry of a remote search JSON response into a SearchResult holding that app's deep
 * links, or null when none survive. fromJson builds a LinkResult for each object in "deep_links",
 * keeps those that pass validateLinking against the VirtualRequest, trims the list for apps that
 * are not installed and records on the request why links were dropped. The parcel constructor and
 * CREATOR let results pass through a Parcel.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A remote search result for a single app, holding the deep link results found for it.
 */
@SuppressWarnings("WeakerAccess")
public class SearchResult extends BaseSearchResult<LinkResult> {

    /**
     * Restores a result from a parcel, reading its deep links back with LinkResult.CREATOR.
     */
    public SearchResult(Parcel parcel) {
        super(parcel, LinkResult.CREATOR);
    }

    public SearchResult(@NonNull String analyticsSource, String requestId,
                 final int analyticsWindowId, String packageId, String packageName, String iconUrl,
                 @Nullable String description, float score, ResultSource resultsSource,
                 List<LinkResult> deepLinkResults,
                 @Nullable String groupType, @Nullable String contentType) {
        // Supplies the calling process's user handle from Process.myUserHandle() and null for one
        // argument of the base constructor.
        super(analyticsSource, requestId, analyticsWindowId,
                packageId, Process.myUserHandle(), packageName,
                iconUrl, description, score,
                deepLinkResults, resultsSource,
                null, groupType, contentType
        );
    }

    @Nullable
    public static SearchResult fromJson(@NonNull final VirtualRequest request, @NonNull JSONObject jsonObject) {

        // Read info from the json.
        final String packageName = Util.optStringOrEmpty(jsonObject, "app_name");
        final String packageId = Util.optStringOrEmpty(jsonObject, "app_store_id");
        final String icon = Util.optStringOrEmpty(jsonObject, "app_icon_url");
        final float score = (float) jsonObject.optDouble("score", 0);
        final String description = Util.optStringOrEmpty(jsonObject, "ranking_hint");
        final String query = Util.optStringOrEmpty(jsonObject, "deepview_extra_text");
        final String requestId = Util.optStringOrEmpty(jsonObject, "request_id");
        // Reads the context from the SdkInstance singleton; the outcome decides whether the
        // not-installed limit below applies.
        final boolean isInstalled = Util.isPackageInstalled(SdkInstance.getInstance().getContext(), packageId);
        final String impression = Util.optStringOrEmpty(jsonObject, "impression_url");

        // App directs.
        JSONArray appDirects = jsonObject.optJSONArray("deep_links");
        List<LinkResult> deepLinks = new ArrayList<>();
        if (appDirects != null) {
            for (int i = 0; i < appDirects.length(); i++) {
                // optJSONObject yields null for entries that are not objects, so those are skipped
                // without a removal reason.
                JSONObject directJson = appDirects.optJSONObject(i);
                if (directJson != null) {
                    LinkResult direct = new LinkResult(
                            directJson, requestId, request.analyticsWindowId,
                            packageName, packageId,
                            icon, query, impression);
                    // Extras are set on the request before validation, so every link gets them,
                    // including those then rejected.
                    request.putEmptyExtras(direct);
                    if (direct.validateLinking(request)) deepLinks.add(direct);
                }
            }
        }

        // Limit the number of deep links for apps that are not installed.
        if (!isInstalled) {
            // An absent key means no limit. Example: 5 valid links, app not installed, limit 2:
            // links 2 to 4 get a removal reason and links 0 and 1 are kept; a limit of 0 drops all
            // of them and the method returns null.
            int allowed = jsonObject.optInt("not_installed_max_results", Integer.MAX_VALUE);
            allowed = Math.min(allowed, deepLinks.size());
            for (int i = allowed; i < deepLinks.size(); i++) {
                request.putRemovalReason(
                        deepLinks.get(i),
                        "Results exceed the not_installed_max_results value."
                );
            }
            // subList returns a view backed by the ArrayList, and that view becomes the list
            // stored in the result.
            deepLinks = deepLinks.subList(0, allowed);
        }

        // If we have no results, return null as there is no point in showing this.
        if (deepLinks.isEmpty()) {
            return null;
        }

        // Build result.
        SearchResult result = new SearchResult(
                request.analyticsSource,
                requestId,
                -1234,
                packageId,
                packageName,
                icon,
                description,
                score,
                ResultSource.REMOTE_SEARCH,
                deepLinks,
                jsonObject.has("container_type") ? Util.optStringOrEmpty(jsonObject, "container_type") : "remote_search",
                jsonObject.has("content_type") ? Util.optStringOrEmpty(jsonObject, "content_type") : null
        );
        // The result built above uses a fixed window id of -1234 while its links carry
        // request.analyticsWindowId; container_type falls back to "remote_search" and content_type
        // to null only when the key is absent, since a present key goes through optStringOrEmpty.
        return result;
    }

    @Keep
    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
