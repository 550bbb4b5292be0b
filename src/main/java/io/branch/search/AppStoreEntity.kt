/*
 * Represents an app store search result as a SearchEntity. The public constructor packs the
 * descriptive fields into a JSON object for the parent. It fixes the entity type to app_store_app,
 * the source to app store search and the user to the calling process's user, and keeps rating,
 * view count, downloads and size as properties. For parceling, writeToParcel writes the parent's
 * data and then these four fields, and CREATOR rebuilds the object through the private
 * constructor, which reads them back in the same order.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import io.branch.search.internal.SearchEntity
import org.json.JSONArray
import org.json.JSONObject

/** Extension of [SearchEntity] for App Store apps, with App Store specific info. */
class AppStoreEntity : SearchEntity {
    val rating: Float
    val viewCount: Long
    val downloadsCount: String
    val appSizeInMB: String

    private constructor(parcel: Parcel) : super(parcel) {
        // Reads must match the write order in writeToParcel (float, long, then the two strings);
        // any mismatch shifts every later value.
        rating = parcel.readFloat()
        viewCount = parcel.readLong()
        downloadsCount = parcel.optString()
        appSizeInMB = parcel.optString()
    }

    constructor(
        entityId: String,
        requestId: String,
        rank: Int,
        appStoreId: String,
        linkName: String,
        appName: String,
        rankingHint: String,
        iconUrl: String,
        description: String,
        impressionUrl: String,
        clickTrackingUrl: String,
        containerType: String,
        contentType: String,
        rating: Float,
        viewCount: Long,
        downloadsCount: String,
        appSizeInMB: String,
        linking: String
    ): super(
        toJson(entityId, linkName, description, iconUrl, rankingHint,
            linking, clickTrackingUrl, containerType, contentType),
        "app_store_app",
        requestId,
        rank,
        appName,
        appStoreId,
        ResultSource.APP_STORE_SEARCH,
        Process.myUserHandle(),
        impressionUrl) {

        this.rating = rating
        this.viewCount = viewCount
        this.downloadsCount = downloadsCount
        this.appSizeInMB = appSizeInMB
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parent's fields go first because the private parcel constructor runs the parent's
        // parcel constructor before reading these four.
        super.writeToParcel(parcel, flags)
        parcel.writeFloat(rating)
        parcel.writeLong(viewCount)
        parcel.writeString(downloadsCount)
        parcel.writeString(appSizeInMB)
    }

    /** Parcel Creator. */
    companion object CREATOR : Parcelable.Creator<AppStoreEntity> {

        override fun createFromParcel(parcel: Parcel): AppStoreEntity {
            return AppStoreEntity(parcel)
        }

        override fun newArray(size: Int): Array<AppStoreEntity?> {
            return arrayOfNulls(size)
        }

        /** Converts all the available values to a [JSONObject] */
        private fun toJson(
            entityId: String,
            name: String,
            description: String,
            imageUrl: String,
            rankingHint: String,
            linking: String,
            clickTrackingLink: String,
            containerType: String,
            entityType: String
        ) = JSONObject().apply {
            put("entity_id", entityId)
            put("name", name)
            put("ranking_hint", rankingHint)
            put("description", description)
            put("image_url", imageUrl)
            put("click_tracking_link", clickTrackingLink)
            put("container_type", containerType)
            put("entity_type", entityType)
            // The linking argument is parsed as JSON array text, so a value that is not a valid
            // array makes JSONArray throw a JSONException and the constructor fails.
            put("linking", JSONArray(linking))
        }
    }
}
