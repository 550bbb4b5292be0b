/*
 * Base for on-device search results. Each result pairs an app package and a user profile with
 * display text, a score, links and origin metadata, and can turn itself into analytics JSON and
 * event records. Four JSON builders (click, impression, link parse, failure) each write the
 * package and result id. Each adds container type, entity type and bundle source id only when
 * those are non-empty. Parceling writes the analytics base fields through super first, then this
 * class's fields, and the Parcel constructor must read them back in exactly that order.
 */
package io.branch.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.AnalyticsEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * A {@code SearchEntity} represents a search entity on the device, identified by its
 * {@link #packageName} and its {@link #user} (User Profile).
 *
 * @noinspection WeakerAccess
 */
public abstract class BaseSearchResult<Link extends io.branch.search.internal.SearchEntity>
        extends AnalyticsEntity {

    /**
     * The package name of the application to which this entity belongs.
     */
    public final String packageName;

    /**
     * The profile that owns the entity. toEventRecord records it as its UserManager serial number,
     * and parceling uses UserHandle's own write and read helpers.
     */
    @NonNull
    public final UserHandle user;

    /**
     * The name of the entity.
     */
    @NonNull public final String title;

    /**
     * The subtitle associated with the search entity, can be {@code null}.
     */
    @Nullable public String subtitle;

    /**
     * Represents the section which this entity belongs under.
     */
    public final String section;

    /**
     * The match score given to the entity.
     */
    public float score;

    /**
     * Links relevant to the entity.
     */
    public final List<Link> links;

    /**
     * The origin of the result. isAd tests it against four ad sources, and it is parcelled through
     * toString and restored with valueOf.
     */
    public final ResultSource type;

    /**
     * An identifier connected to this result which can be used to identify
     * the bundle which generated it.
     */
    public String bundleSourceId;

    /**
     * Like entityType and bundleSourceId, this is added to analytics JSON only when
     * TextUtils.isEmpty reports it non-empty, so null and "" are both left out.
     */
    public final String containerType;

    public final String entityType;

    @NonNull public ResultSource getType() {
        return type;
    }
    /**
     * The links list is stored by reference, so later changes the caller makes to that list show
     * through getLinks. The constructor sets no windowId.
     */
    public BaseSearchResult(
            @Nullable  String namespace,
            @Nullable String requestId,
            @Nullable Integer resultId,
            @Nullable String packageName,
            @NonNull UserHandle user,
            @NonNull String title,
            @Nullable String subtitle,
            @Nullable String section,
            float score,
            @NonNull List<Link> links,
            ResultSource type,
            String bundleSourceId,
            String containerType,
            String entityType) {
        super(namespace, requestId, resultId);
        this.packageName = packageName;
        this.user = user;
        this.title = title;
        this.subtitle = subtitle;
        this.section = section;
        this.score = score;
        this.links = links;
        this.type = type;
        this.bundleSourceId = bundleSourceId;
        this.containerType = containerType;
        this.entityType = entityType;
    }

    @NonNull
    public UserHandle getUser() {
        return user;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each link's click callback is
     * pointed at this new entity. valueOf throws if the stored type name is not a ResultSource
     * constant.
     */
    public BaseSearchResult(@NonNull final Parcel in, @NonNull final Parcelable.Creator<Link> creator) {
        // super reads the analytics base fields first, matching super.writeToParcel in
        // writeToParcel.
        super(in);
        packageName = in.readString();
        user = UserHandle.readFromParcel(in);
        title = in.readString();
        subtitle = in.readString();
        section = in.readString();
        score = in.readFloat();
        links = in.createTypedArrayList(creator);
        for (Link link : links) {
            link.setClickCallback(this);
        }
        type = ResultSource.valueOf(in.readString());
        this.bundleSourceId = in.readString();
        this.containerType = in.readString();
        this.entityType = in.readString();
    }

    /**
     * Shares the source's links list and user handle, and also copies windowId, which the main
     * constructor does not take. The links' click callbacks are left untouched here, so they still
     * point at their old entity until relinkLinks is called on this copy.
     */
    public BaseSearchResult(@NonNull final BaseSearchResult<Link> searchEntity) {

        super(searchEntity.namespace, searchEntity.requestId, searchEntity.resultId, searchEntity.windowId);

        this.packageName = searchEntity.packageName;
        this.user = searchEntity.user;

        this.title = searchEntity.title;
        this.subtitle = searchEntity.subtitle;
        this.section = searchEntity.section;
        this.score = searchEntity.score;

        this.links = searchEntity.links;

        this.type = searchEntity.type;
        this.bundleSourceId = searchEntity.bundleSourceId;
        this.containerType = searchEntity.containerType;
        this.entityType = searchEntity.entityType;
    }

    /**
     * Whether the result is an ad, as the sources of ads tell.
     */
    public boolean isAd() {
        return type == ResultSource.LOCAL_SEARCH_AD || type == ResultSource.LOCAL_ZERO_STATE_AD
                || type == ResultSource.LOCAL_SEARCH_AD_PRELOAD || type == ResultSource.LOCAL_ZERO_STATE_AD_PRELOAD;
    }

    /**
     * The prefix test ignores case. For example, "Featured Apps" gives true and "Top featured"
     * gives false, because "featured" must come first.
     */
    public boolean isFeatured() {
        // Null or empty section is not featured
        if (TextUtils.isEmpty(section)) return false;
        return section.toLowerCase().startsWith("featured");
    }

    // region Parcelable
    @Override public int describeContents() {
        return 0;
    }

    public String getContainerType() {
        return this.containerType;
    }

    /**
     * Builds the click payload. Only this builder stamps the current time, so two calls on the
     * same entity can differ in "timestamp".
     */
    @Override public JSONObject toJson() {
        JSONObject json = new JSONObject();
        AnalyticsUtil.addClickValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.addClickValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addClickValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.addClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.addClickValue(this, json, "result_id", getResultId());
        if(!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addClickValue(this, json, "container_type", containerType);
        }
        if(!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addClickValue(this, json, "entity_type", entityType);
        }

        if(!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addClickValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    /**
     * Builds the impression payload. It has the same window and request ids as toJson but no
     * timestamp.
     */
    @Override public JSONObject toLogJson() {
        JSONObject json = new JSONObject();
        AnalyticsUtil.addImpressionValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.addImpressionValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addImpressionValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.addImpressionValue(this, json, "result_id", getResultId());
        if(!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addImpressionValue(this, json, "container_type", containerType);
        }
        if(!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addImpressionValue(this, json, "entity_type", entityType);
        }

        if(!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addImpressionValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    /**
     * Builds the link-parse payload. It carries only the package, the result id and the optional
     * fields, with no window or request id.
     */
    @Override public JSONObject toLinkJson() {
        JSONObject json = new JSONObject();

        AnalyticsUtil.addParseValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.addParseValue(this, json, "result_id", getResultId());
        if(!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addParseValue(this, json, "container_type", containerType);
        }
        if(!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addParseValue(this, json, "entity_type", entityType);
        }

        if(!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addParseValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    /**
     * Builds the failure payload, which adds the caller's reason string next to the package and
     * result id.
     */
    @Override
    public JSONObject toFailureJson(String reason) {
        JSONObject json = new JSONObject();

        AnalyticsUtil.addRemovalValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.addRemovalValue(this, json, "result_id", getResultId());
        AnalyticsUtil.addRemovalValue(this, json, "reason", reason);

        if(!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addRemovalValue(this, json, "container_type", containerType);
        }
        if(!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addRemovalValue(this, json, "entity_type", entityType);
        }
        if(!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addRemovalValue(this, json, "bundle_source_id", bundleSourceId);
        }

        return json;
    }


    @Override
    public UnifiedEntity toEventRecord() {

        // Needs SdkInstance.getInstance() to return an instance with a context.
        Context ctx = SdkInstance.getInstance().getContext();
        UserManager userManager = ctx.getSystemService(UserManager.class);
        // The profile is stored as its serial number, a long, and not as the handle itself.
        long u = userManager.getSerialNumberForUser(this.user);
        return new UnifiedEntity(requestId, resultId,
                null, this.packageName , null, u, System.currentTimeMillis());
    }

    /**
     * Points each link's click callback at this entity. This is needed, for example, after the
     * copy constructor has shared links with another result.
     */
    public void relinkLinks() {
        for (Link link : links) link.setClickCallback(this);
    }

    /**
     * The field order must match the Parcel constructor step for step. type must be non-null here,
     * because type.toString() is called on it.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        UserHandle.writeToParcel(user, dest);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(section);
        dest.writeFloat(score);

        dest.writeTypedList(links);

        dest.writeString(type.toString());
        dest.writeString(bundleSourceId);
        dest.writeString(containerType);
        dest.writeString(entityType);
    }

    // endregion

    @Nullable public String getSubtitle() {
        return subtitle;
    }

    // Return TitleField
    @NonNull public String getTitle() {
        return title;
    }

    // Return PackageName
    @NonNull public String getPackageName() {
        return packageName;
    }

    @Nullable
    public String getEntityType() {
        return this.entityType;
    }

    // Return Links
    @NonNull public List<Link> getLinks() {
        return links;
    }
}
