/*
 * Settles the tracking opt-in status at startup and keeps it in sync afterwards. The constructor
 * chooses the newer of the queue's current status and the configured one. If the persisted record
 * has the same status, it keeps that record and its older timestamp; otherwise it persists the
 * chosen status. It then applies the status and installs a permanent handler that applies and
 * persists every later status that differs.
 */
package io.branch.search

import io.branch.search.BranchConfiguration.OptState
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicReference

internal class StatusTracker (
    queue: TrackingQueue<HistoricalTrackingStatus>,
    configProvided: HistoricalTrackingStatus,
    managerActions: TrackingStatusManagerActions
) {
    private val subscription: Job
    private val currentStatus: AtomicReference<HistoricalTrackingStatus> =
        AtomicReference()

    companion object {
        fun BranchConfiguration.updateTracking(status: OptState, timestamp: Long) {
            optState.set(status)
            optStateTimestamp.set(timestamp)
        }
    }

    init {
        // found a more recent tracking status in current
        val updatedConfig = queue.current?.let {
            // On equal timestamps the configured status wins.
            if (it.timestamp > configProvided.timestamp) {
                it
            } else configProvided
        } ?: configProvided

        val withPersisted = managerActions.fetchLastPersisted()
        val isOptInUpdated = if (withPersisted?.status == updatedConfig.status) {
            // use older date
            withPersisted
        } else {
            // use this date
            managerActions.persistStatus(updatedConfig)
            updatedConfig
        }

        // update atomic class
        currentStatus.set(isOptInUpdated)
        managerActions.applyStatus(currentStatus.get())

        subscription = queue.installPermanentHandler { trackingStatus ->
            if (trackingStatus.status == currentStatus.get().status) {
                return@installPermanentHandler // noop
            }
            managerActions.applyStatus(trackingStatus)
            managerActions.persistStatus(trackingStatus)
            // The cached status is updated only after applying and persisting, so later
            // comparisons use the last accepted status.
            currentStatus.set(trackingStatus)
        }

    }
}
