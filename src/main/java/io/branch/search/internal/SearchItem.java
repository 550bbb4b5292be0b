package io.branch.search.internal;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.BaseSearchResult;
import io.branch.search.BranchLog;
import io.branch.search.ParcelableResult;
import io.branch.search.ResultSource;
import io.branch.search.VirtualRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result of the local searches: an app of a user, with the links (shortcuts and the like) that
 * open into it.
 */
public class SearchItem extends BaseSearchResult<SearchEntity> {

    @Nullable
    public final String imageUrl;

    /**
     * Called when the result is opened; null when the result has none.
     */
    @Nullable
    public String clickTrackingLink;

    public SearchItem(String namespace, String requestId, Integer resultId, String packageName,
                      @NonNull UserHandle user, @NonNull String title, @Nullable String subtitle,
                      @Nullable String section, @Nullable String imageUrl, @Nullable Float score,
                      @NonNull List<SearchEntity> links, ResultSource type, String bundleSourceId,
                      String containerType, String entityType) {
        super(namespace, requestId, resultId, packageName, user, title, subtitle, section,
                score == null ? 0f : score, links, type, bundleSourceId, containerType, entityType);
        this.imageUrl = imageUrl;
    }

    public SearchItem(@NonNull SearchItem item) {
        super(item);
        this.imageUrl = item.imageUrl;
        this.clickTrackingLink = item.clickTrackingLink;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SearchItem(@NonNull Parcel in) {
        // The links of a search item are the shortcuts and pages of its app.
        super(in, (Parcelable.Creator) ParcelableResult.CREATOR);
        this.imageUrl = in.readString();
        this.clickTrackingLink = in.readString();
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeString(clickTrackingLink);
    }

    public static final Parcelable.Creator<SearchItem> CREATOR = new Parcelable.Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };

    /**
     * The result of a row of a raw local query of the bundles, for [request]: "package_name"
     * (required), "user_id" (a user serial number, else this user), "name", "subtitle",
     * "section", "image_url", "score", "click_tracking_link", "bundle_source_id",
     * "container_type", "entity_type", and "links" (a json array of the link entities, each with
     * its "linking"). Rows without a package or of a user that is gone give null.
     */
    @Nullable
    public static SearchItem fromCursor(Context context, Cursor cur, VirtualRequest request, ResultSource source) {
        String packageName = string(cur, "package_name");
        if (packageName == null) return null;
        UserHandle user = Process.myUserHandle();
        int userColumn = cur.getColumnIndex("user_id");
        if (userColumn != -1 && !cur.isNull(userColumn)) {
            user = context.getSystemService(UserManager.class).getUserForSerialNumber(cur.getLong(userColumn));
            if (user == null) return null;
        }
        String name = string(cur, "name");
        String title = name != null ? name : packageName;

        List<SearchEntity> links = new ArrayList<>();
        String linksJson = string(cur, "links");
        if (linksJson != null) {
            try {
                JSONArray array = new JSONArray(linksJson);
                for (int i = 0; i < array.length(); i++) {
                    ParcelableResult link = new ParcelableResult(array.getJSONObject(i),
                            request.analyticsSource, request.requestId, request.nextRank(),
                            title, packageName, user, source, "");
                    request.putEmptyExtras(link);
                    if (link.validateLinking(request)) {
                        links.add(link);
                    }
                }
            } catch (JSONException e) {
                BranchLog.logException("SearchItem.fromCursor", e);
            }
        }

        int scoreColumn = cur.getColumnIndex("score");
        Float score = scoreColumn == -1 || cur.isNull(scoreColumn) ? null : cur.getFloat(scoreColumn);
        SearchItem item = new SearchItem(request.analyticsSource, request.requestId, request.nextRank(),
                packageName, user, title, string(cur, "subtitle"), string(cur, "section"),
                string(cur, "image_url"), score, links, source, string(cur, "bundle_source_id"),
                string(cur, "container_type"), string(cur, "entity_type"));
        item.clickTrackingLink = string(cur, "click_tracking_link");
        request.putEmptyExtras(item);
        return item;
    }

    @Nullable
    private static String string(Cursor cur, String column) {
        int index = cur.getColumnIndex(column);
        return index == -1 || cur.isNull(index) ? null : cur.getString(index);
    }
}
