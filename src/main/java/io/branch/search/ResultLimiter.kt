package io.branch.search

import io.branch.search.internal.KBranchRemoteConfiguration
import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity

/**
 * Passes the first link entities across all containers, up to the remotely configured limit,
 * to the network.
 */
internal class ResultLimiter(
    private val network: NetworkInterface,
    private val remote: KBranchRemoteConfiguration
) : ContainerListener {

    override fun onContainersChanged(results: List<BranchContainer>) {
        // With no configured limit, max is -1, so no clicks are tracked.
        val max = remote.linkTrackingLimit ?: -1
        var counter = 0
        results.forEach {
            it.entities.filterIsInstance<BranchEntity.LinkEntity>().forEach { e ->
                if (counter < max) {
                    network.trackClick(e.link.clickTrackingLink)
                }
                // Counts every link entity, tracked or not, so the limit spans all containers in
                // order. For example, with a limit of 2 and containers holding 1 and 3 links, only
                // the first two links are tracked.
                counter++
            }
        }
    }
}
