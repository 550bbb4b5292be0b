package io.branch.search

/**
 * The contains the state data for an instance
 */
internal data class UserData(
    val analyticsTrackingStatus: BranchConfiguration.OptState
)
