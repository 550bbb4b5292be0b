package io.branch.search

import android.os.Parcel
import android.os.Parcelable

/**
 * A specific kind of link, SearchAppStoreLink represents a search result
 * for an app available in the app store.
 */
class SearchAppStoreLink : BaseSearchResult<AppStoreEntity> {

    /**
     * Fields are taken from the entity, which is also the only link and the value restored from a
     * parcel.
     */
    internal constructor(link: AppStoreEntity) : super(
        link.namespace,
        link.requestId,
        link.resultId,
        link.packageName,
        link.userHandle!!,
        link.name,
        link.imageUrl,
        link.description,
        0.0f,
        listOf(link),
        ResultSource.APP_STORE_SEARCH,
        link.packageName,
        "app_store_search",
        "app_store"
    ) {
        entity = link
        relinkLinks() // need to relink our self
    }

    /**
     * Reads the entity that writeToParcel writes first and rebuilds the result from it. The write
     * and read order must match.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readParcelable(AppStoreEntity::class.java.classLoader)!!
    )

    /**
     * The app store entity this result was built from.
     */
    internal val entity: AppStoreEntity

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written before the superclass data, because the parcel constructor reads it first.
        parcel.writeParcelable(entity, 0)
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchAppStoreLink> {
        override fun createFromParcel(parcel: Parcel) = SearchAppStoreLink(parcel)
        override fun newArray(size: Int): Array<SearchAppStoreLink?> = arrayOfNulls(size)
    }
}
