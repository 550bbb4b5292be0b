/*
 * Holds one search result, parsed from a response JSON object or restored from a Parcel, together
 * with its links. It turns the result into the JSON payloads used for clicks, impressions, link
 * resolution and removals, and into a stored event record. Linking drives three paths:
 * validateLinking checks whether any link is usable, openEntity tries the links in order and
 * records the click, and getPrimaryLink finds the first primary link, descending into groups, then
 * caches it. toEventRecord combines that cached link with the current SdkInstance.
 */
package io.branch.search.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.ActivityTarget;
import io.branch.search.AnalyticsUtil;
import io.branch.search.BaseSearchResult;
import io.branch.search.BranchLog;
import io.branch.search.SdkInstance;
import io.branch.search.LinkingParser;
import io.branch.search.DescribedItem;
import io.branch.search.NavigatorAccess;
import io.branch.search.ResultSource;
import io.branch.search.UnifiedEntity;
import io.branch.search.Util;
import io.branch.search.VirtualRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An entity within the search protocol.
 *
 * An entity can holds its relevant data, per request, and response information.
 */
public abstract class SearchEntity extends AnalyticsEntity implements DescribedItem {

    public String contextId;
    public EntityLink.PrimaryLink primaryLink;
    /**
     * Never null; it stays an empty list when the response had no usable linking array.
     */
    public final List<EntityLink> linkings;

    public String imageUrl;
    @Nullable
    public ResultSource type;
    @NonNull
    public String linkSource;
    /**
     * Null means the key was absent from the response JSON; a present key is read through
     * Util.optStringOrEmpty.
     */
    @Nullable
    public final String containerType;
    @Nullable
    public final String entityType;

    @NonNull
    public String entityId;
    @NonNull
    public String name;
    @NonNull
    public String packageName;

    @NonNull
    public String description;

    @NonNull
    public String clickTrackingLink;
    @NonNull
    public String rankingHint;
    @NonNull
    public String bundleSourceId;

    /**
     * This field is not written to the Parcel, so it is null after reconstruction.
     */
    @Nullable
    public BaseSearchResult<? extends SearchEntity> clickCallback;
    @Nullable
    public UserHandle userHandle;

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the superclass
     * part. Any change to one side must be mirrored on the other.
     */
    public SearchEntity(Parcel parcel) {
        super(parcel);
        // The primary link is not parcelled; getPrimaryLink finds it again lazily because
        // linkResolved starts false.
        primaryLink = null;
        userHandle = UserHandle.readFromParcel(parcel);
        entityId = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        imageUrl = parcel.readString();
        contextId = parcel.readString();
        packageName = parcel.readString();
        clickTrackingLink = parcel.readString();
        rankingHint = parcel.readString();
        // Must read the list in the layout that writeTypedList produces in writeToParcel.
        linkings = EntityLink.readList(parcel);
        // Reads back type's toString, so toString and valueOf must round-trip for every
        // ResultSource value.
        type = ResultSource.valueOf(parcel.readString());
        bundleSourceId = parcel.readString();
        this.linkSource = parcel.readString();
        containerType = parcel.readString();
        entityType = parcel.readString();
    }

    public SearchEntity(JSONObject json,
                        String namespace,
                        String requestId,
                        Integer resultId,
                        String contextId,
                        String packageName,
                        ResultSource type,
                        UserHandle userHandle,
                        @NonNull String linkSource) {
        // The window id is taken from the current analytics window at construction time.
        super(namespace, requestId, resultId);
        primaryLink = null;
        entityId = Util.optStringOrEmpty(json,"entity_id");
        name = Util.optStringOrEmpty(json,"name");
        description = Util.optStringOrEmpty(json,"description");
        imageUrl = Util.optStringOrEmpty(json, "image_url");
        this.contextId = contextId;
        this.packageName = packageName;
        clickTrackingLink = Util.optStringOrEmpty(json, "click_tracking_link");
        rankingHint = Util.optStringOrEmpty(json, "ranking_hint");
        bundleSourceId = Util.optStringOrEmpty(json, "bundle_source_id");
        this.linkSource = linkSource;
        linkings = new ArrayList<>();
        // The parser result is copied in only when it is non-null and non-empty, so otherwise
        // linkings stays an empty list.
        List<EntityLink> links = LinkingParser.parseJsonArray(json.optJSONArray("linking"));
        if (links != null && !links.isEmpty()) {
            linkings.addAll(links);
        }
        this.type = type;
        this.userHandle = userHandle;
        // Using has() keeps an absent key as null, distinct from a key that is present but empty.
        this.containerType = json.has("container_type") ? Util.optStringOrEmpty(json, "container_type") : null;
        this.entityType = json.has("entity_type") ? Util.optStringOrEmpty(json, "entity_type") : null;
    }

    @NonNull
    public String getClickTrackingLink() {
        return clickTrackingLink;
    }

    @Nullable
    public String getEntityType() {
        return entityType;
    }

    @NonNull
    public String getLinkSource() {
        return linkSource;
    }

    @Nullable
    public BaseSearchResult<? extends SearchEntity> getClickCallback() {
        return clickCallback;
    }

    @Nullable
    public ResultSource getType() {
        return type;
    }

    public boolean isFeatured() {
        // This is a case-insensitive prefix test: a hint of 'Featured_Top' gives true, while
        // 'top_featured' gives false.
        return this.rankingHint.toLowerCase().startsWith("featured");
    }

    @Override
    public String getCategory() {
        return description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getContainerType() {
        return containerType;
    }

    @Override
    @NonNull
    public String getKey() {
        // The key is the package name, which the link and failure payloads also report as
        // package_name.
        return packageName;
    }

    @Override
    public String getName() {
        // The name is trimmed on each call; the stored name keeps its whitespace.
        return name.trim();
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        // Optional fields are added only when non-empty. Unlike toLogJson, this adds a timestamp
        // taken at call time, so two calls give different JSON.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entityId)) {
            AnalyticsUtil.addClickValue(this, json, "entity_id", entityId);
        }
        AnalyticsUtil.addClickValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addClickValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.addClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.addClickValue(this, json, "result_id", getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addClickValue(this, json, "container_type", containerType);
        }
        if (!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addClickValue(this, json, "entity_type", entityType);
        }
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addClickValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @NonNull
    @Override
    public JSONObject toLogJson() {
        // No timestamp is included, so the string form that computeHash hashes stays the same
        // across calls for an unchanged entity.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entityId)) {
            AnalyticsUtil.addImpressionValue(this, json, "entity_id", entityId);
        }
        AnalyticsUtil.addImpressionValue(this, json, "analytics_window_id", getWindowId());
        AnalyticsUtil.addImpressionValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.addImpressionValue(this, json, "result_id", getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addImpressionValue(this, json, "container_type", containerType);
        }
        if (!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addImpressionValue(this, json, "entity_type", entityType);
        }
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addImpressionValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @NonNull
    @Override
    public JSONObject toLinkJson() {
        // Carries the package name but no request id or window id.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entityId)) {
            AnalyticsUtil.addParseValue(this, json, "entity_id", entityId);
        }
        AnalyticsUtil.addParseValue(this, json, "package_name", getKey());
        AnalyticsUtil.addParseValue(this, json, "result_id", getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addParseValue(this, json, "container_type", containerType);
        }
        if (!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addParseValue(this, json, "entity_type", entityType);
        }
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addParseValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @NonNull
    @Override
    public JSONObject toFailureJson(@NonNull String reason) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entityId)) {
            AnalyticsUtil.addRemovalValue(this, json, "entity_id", entityId);
        }
        AnalyticsUtil.addRemovalValue(this, json, "package_name", getKey());
        AnalyticsUtil.addRemovalValue(this, json, "result_id", getResultId());
        // The caller's reason is added as given, next to the same identifying fields as
        // toLinkJson.
        AnalyticsUtil.addRemovalValue(this, json, "reason", reason);
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.addRemovalValue(this, json, "container_type", containerType);
        }
        if (!TextUtils.isEmpty(entityType)) {
            AnalyticsUtil.addRemovalValue(this, json, "entity_type", entityType);
        }
        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.addRemovalValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @Override
    public UnifiedEntity toEventRecord() {
        EntityLink.PrimaryLink primaryLink = getPrimaryLink();
        String shortcutId = (primaryLink == null) ? null : primaryLink.shortcutId;

        // A user serial number is looked up only when a primary link exists. That lookup needs
        // SdkInstance to be initialised with a context, and converts the link's UserHandle to the
        // serial number that UserManager assigns that user.
        Long userSerial = null;
        if (primaryLink != null) {
            SdkInstance branch = SdkInstance.getInstance();
            UserManager um = branch.getContext().getSystemService(UserManager.class);
            userSerial = um.getSerialNumberForUser(primaryLink.userHandle);
        }

        return new UnifiedEntity(getRequestId(), getResultId(), entityId, packageName, shortcutId, userSerial, System.currentTimeMillis());
    }

    @Nullable
    public final EntityLink.PrimaryLink findPrimaryLink(@NonNull List<EntityLink> links) {
        // Searches depth-first in list order. For [GroupLink[other, PrimaryLink A], PrimaryLink B]
        // it returns A, because the group is searched before B is reached.
        for (EntityLink link : links) {
            if (link instanceof EntityLink.PrimaryLink) {
                return (EntityLink.PrimaryLink) link;
            } else if (link instanceof EntityLink.GroupLink) {
                EntityLink.PrimaryLink l =
                        findPrimaryLink(((EntityLink.GroupLink) link).getLinks());
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Nullable
    public ApiError openEntity(Context context, @NonNull ActivityTarget target) {
        // When the target reports support, the click is recorded with no link source and no link
        // is opened here.
        if (target.isSupported()) {
            NavigatorAccess.getNavigator().recordClick(this, null, null);
            return null;
        }
        // Links are tried in list order and the first one that opens wins. Its source name and the
        // open result's source go into the click record.
        for (EntityLink link : linkings) {
            EntityLink.OpenResult result = link.open(context, this, target);
            if (result.opened) {
                NavigatorAccess.getNavigator().recordClick(this,
                        EntityLink.getLinkSourceName(link), result.source);
                return null;
            }
        }
        // The click is recorded even on failure, and the caller gets an unable-to-open error
        // instead of null.
        BranchLog.logInfo("LINK_FAILED_TO_OPEN", entityId);
        NavigatorAccess.getNavigator().recordClick(this, null, null);
        return new ApiError(ApiError.ErrorType.ROUTING_ERR_UNABLE_TO_OPEN_APP);
    }

    public void setClickCallback(@Nullable BaseSearchResult<? extends SearchEntity> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The user handle is written right after the superclass fields, matching where the Parcel
        // constructor reads it back.
        UserHandle.writeToParcel(userHandle, dest);
        dest.writeString(entityId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(contextId);
        dest.writeString(packageName);
        dest.writeString(clickTrackingLink);
        dest.writeString(rankingHint);
        dest.writeTypedList(linkings);
        // type is written through toString, so it has to be set before parceling.
        dest.writeString(type.toString());
        dest.writeString(bundleSourceId);
        dest.writeString(linkSource);
        dest.writeString(containerType);
        dest.writeString(entityType);
    }

    /**
     * Marks that getPrimaryLink has searched. The result, even a null one, is reused from then on,
     * so links added later are not considered.
     */
    public boolean linkResolved = false;

    public boolean validateLinking(VirtualRequest virtualRequest) {
        // The first pass needs no context. The second runs only when a SdkInstance
        // instance exists, and uses its context and linking config.
        for (EntityLink link : linkings) {
            if (link.isLinkable()) {
                return true;
            }
        }
        SdkInstance config = SdkInstance.getInstance();
        if (config != null) {
            for (EntityLink link : linkings) {
                if (link.validate(
                        config.getContext(), this,
                        config.getConfig().getLinkingConfig())
                ) {
                    return true;
                }
            }
        }
        // With no request given, a failed validation is not recorded anywhere, only reported
        // through the false result.
        if (virtualRequest != null) {
            virtualRequest.putRemovalReason(this, "Entity failed the linking validation test.");
        }
        return false;
    }

    /**
     * Gets the primary link if any.
     *
     * @return primary link
     */
    public EntityLink.PrimaryLink getPrimaryLink() {
        if (!linkResolved) {
            primaryLink = findPrimaryLink(linkings);
            linkResolved = true;
        }
        return primaryLink;
    }

    public String getContextId() {
        return contextId;
    }
}
