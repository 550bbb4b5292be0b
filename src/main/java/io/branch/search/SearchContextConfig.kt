/*
 * Bundles the local BranchConfiguration with the KBranchRemoteConfiguration as one value.
 */
package io.branch.search

import io.branch.search.internal.KBranchRemoteConfiguration

data class SearchContextConfig(
    val local: BranchConfiguration,
    val remote: KBranchRemoteConfiguration
)
