package io.branch.search.ui

import android.os.Parcelable

/**
 * A block of results shown together, under an optional header. Implementations must be
 * Parcelable, so containers can travel in Bundles and Intents.
 */
interface BranchContainer : Parcelable {

    val entities: List<BranchEntity>

    val header: String?

    /**
     * Which kind of results it holds ("local_search", "remote_search", "app_store_search", ...).
     */
    val containerType: String?
}
