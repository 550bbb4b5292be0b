package io.branch.search.ui

import android.os.Parcelable
import io.branch.search.BaseSearchResult
import io.branch.search.internal.SearchEntity
import kotlinx.parcelize.Parcelize

/**
 * One result as the UI shows it: an app, or a link into an app.
 */
sealed class BranchEntity : Parcelable {
    abstract val title: String
    abstract val subtitle: String?
    abstract val isFeatured: Boolean
    abstract val primaryImage: Image
    abstract val secondaryImage: Image?
    abstract val isSponsored: Boolean
    abstract val containerType: String?
    abstract val contentType: BranchContentType

    /**
     * The result this entity shows, as the analytics of its request know it.
     */
    abstract val result: io.branch.search.internal.AnalyticsEntity

    @Parcelize
    data class AppEntity(
        val app: BaseSearchResult<*>,
        override val title: String,
        override val subtitle: String?,
        override val isFeatured: Boolean,
        override val primaryImage: Image,
        override val secondaryImage: Image?,
        override val isSponsored: Boolean,
        override val containerType: String?,
        override val contentType: BranchContentType
    ) : BranchEntity() {
        override val result: BaseSearchResult<*> get() = app
    }

    @Parcelize
    data class LinkEntity(
        val link: SearchEntity,
        override val title: String,
        override val subtitle: String?,
        override val isFeatured: Boolean,
        override val primaryImage: Image,
        override val secondaryImage: Image?,
        override val isSponsored: Boolean,
        override val containerType: String?,
        override val contentType: BranchContentType
    ) : BranchEntity() {
        override val result: SearchEntity get() = link
    }
}
