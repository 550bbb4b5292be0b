/*
 * Holds one remote search link result, reading its own fields from a server JSON object on top of
 * the shared fields that SearchEntity parses. It can also be written to and rebuilt from a Parcel.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, after the
 * superclass's own fields, so the two must change together. Missing JSON fields fall back to
 * defaults, which keeps linkType, routingMode and metadata non-null for later code.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.search.internal.SearchEntity;

/**
 * Represents a link result from the server.
 */
public class LinkResult extends SearchEntity {

    public String iconCategory;
    public String linkType;
    public float score;
    public JSONObject metadata;
    public String routingMode;
    public String url;
    public String deepviewExtraText;

    /**
     * super(in) must consume the superclass fields first; the reads below mirror writeToParcel one
     * for one.
     */
    public LinkResult(Parcel in) {
        super(in);
        iconCategory = in.readString();
        linkType = in.readString();
        score = in.readFloat();
        try {
            // Metadata travels as JSON text; if it fails to parse, an empty object is used and the
            // error is logged, so the result still rebuilds.
            metadata = new JSONObject(in.readString());
        } catch (JSONException e) {
            BranchLog.logException("BranchLinkResult.constructor", e);
            metadata = new JSONObject();
        }
        routingMode = in.readString();
        url = in.readString();
        deepviewExtraText = in.readString();
    }

    public LinkResult(final JSONObject linkRes,
               final String requestId,
               final String analyticsSource,
               final String query,
               final String normalizedQuery,
               final String url,
               final String defaultDeepviewExtraText,
               final String sdkVersion) {
        // result_id defaults to -1 when absent; the source is fixed to remote search and the user
        // to the current process's user.
        super(
                linkRes,
                analyticsSource,
                requestId,
                Integer.valueOf(linkRes.optInt("result_id", -1)),
                query,
                normalizedQuery,
                ResultSource.REMOTE_SEARCH,
                android.os.Process.myUserHandle(),
                sdkVersion);
        this.iconCategory = linkRes.optString("icon_category", "other");
        this.linkType = Util.optStringOrEmpty(linkRes, "type");                    // at least ""
        // optDouble without a fallback gives NaN when score is missing or not numeric.
        this.score = (float) linkRes.optDouble("score");
        this.metadata = linkRes.optJSONObject("metadata");
        // Forced non-null here because writeToParcel calls metadata.toString().
        if (metadata == null) {
            metadata = new JSONObject();
        }
        this.routingMode = Util.optStringOrEmpty(linkRes, "routing_mode");
        // The url comes from the caller, not from linkRes.
        this.url = url;
        // The server's text is used when present; the caller's default applies only when the key
        // is absent.
        this.deepviewExtraText = linkRes.optString("deepview_extra_text", defaultDeepviewExtraText);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the extra text to be displayed in the deep view.
     *
     * @return The extra text for the DeepView.
     */
    public String getDeepviewExtraText() {
        return deepviewExtraText;
    }

    public String getLinkType() {
        return linkType;
    }

    /**
     * Returns the same url as getUrl.
     */
    public String getLink() {
        return url;
    }

    /*
     * Parcelable implementation.
     */

    public static final Parcelable.Creator<LinkResult> CREATOR = new Parcelable.Creator<LinkResult>() {
        @Override
        public LinkResult createFromParcel(Parcel in) {
            return new LinkResult(in);
        }

        @Override
        public LinkResult[] newArray(int size) {
            return new LinkResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first so the Parcel constructor can read them back through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(iconCategory);
        dest.writeString(linkType);
        dest.writeFloat(score);
        dest.writeString(metadata.toString());
        dest.writeString(routingMode);
        dest.writeString(url);
        dest.writeString(deepviewExtraText);
    }
}
