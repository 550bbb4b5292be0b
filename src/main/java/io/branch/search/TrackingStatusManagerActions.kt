package io.branch.search

import kotlinx.coroutines.runBlocking

/**
 * Actions needed to apply and persist the [HistoricalTrackingStatus]es of the system.
 */
internal interface TrackingStatusManagerActions {

    /**
     * Returns the last persisted [HistoricalTrackingStatus].
     */
    fun fetchLastPersisted(): HistoricalTrackingStatus?

    /**
     * Persists [status].
     */
    fun persistStatus(status: HistoricalTrackingStatus)

    /**
     * Applies [status].
     */
    fun applyStatus(status: HistoricalTrackingStatus)

    /**
     * @suppress
     */
    class Default(
            private val config: BranchConfiguration,
            private val localInterface: LocalInterface,
            private val analytics: BranchAnalytics
    ) : TrackingStatusManagerActions {

        // Blocks the caller until the read on sqliteDispatcher finishes. Returns null when nothing
        // was persisted.
        override fun fetchLastPersisted(): HistoricalTrackingStatus? {
            return runBlocking(sqliteDispatcher) {
                return@runBlocking localInterface.getTrackingStatus()
            }
        }

        override fun persistStatus(status: HistoricalTrackingStatus) {
            localInterface.setTrackingStatus(status)
        }

        override fun applyStatus(status: HistoricalTrackingStatus) {
            // Apply our status to the configuration.
            val optStatus = status.optState
            // The tracking state is applied to config first. Analytics is then enabled only for
            // OPTED_IN, and any other state disables it.
            with(StatusTracker) { config.updateTracking(optStatus, status.timestamp) }

            // Update the analytics opt-in state.
            analytics.setEnabled(status.optState == BranchConfiguration.OptState.OPTED_IN)
        }
    }
}
