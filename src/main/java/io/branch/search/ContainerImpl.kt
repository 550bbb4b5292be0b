/*
 * Parcelable BranchContainer value; @Parcelize generates parceling from the four constructor
 * properties, and the data class supplies value-based equals and copy.
 */
package io.branch.search

import android.os.Parcelable
import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity
import io.branch.search.ui.Image
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class ContainerImpl(
    override val header: String?,
    val primaryImage: Image?,
    override val entities: List<BranchEntity>,
    override val containerType: String?
) : BranchContainer, Parcelable
