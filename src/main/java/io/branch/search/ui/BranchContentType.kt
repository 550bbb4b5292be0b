package io.branch.search.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a result stands for.
 */
sealed class BranchContentType : Parcelable {
    @Parcelize
    object App : BranchContentType()

    @Parcelize
    object Shortcut : BranchContentType()

    @Parcelize
    object Content : BranchContentType()

    @Parcelize
    object Unspecified : BranchContentType()

    /**
     * An app of the app store, with what the store tells of it.
     */
    @Parcelize
    data class AppStore(
        val rating: Float,
        val reviewCount: Long,
        val downloadCount: String,
        val sizeInMb: String
    ) : BranchContentType()
}
