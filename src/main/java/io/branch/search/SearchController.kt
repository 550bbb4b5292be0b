package io.branch.search

import android.content.Context
import io.branch.search.internal.EncounterTracker
import io.branch.search.internal.multiprocess.LifecycleNotifier

/**
 * The internal controller area for Search SDK.
 */
internal class SearchController(
    guard: DirectBootGuard,
    private val contentProvider: ContentProviderDelegate,
    userAgentFetcher: Keyed,
    impressionTracking: EncounterTracker,
    private val lifecycle: BranchLifeCycleController
) : CombinedService by contentProvider,
    SearchService by contentProvider {

    /**
     * Activity is decided by the lifecycle controller, not by the delegate the services come from.
     */
    override fun isActive(): Boolean {
        return lifecycle.isEnabled
    }

    companion object {
        /**
         * Builds one ContentProviderDelegate and hands that same instance to the controller, the
         * user agent callback, the lifecycle controller and its notifier.
         */
        fun create(context: Context): SearchController {
            val guard = DirectBootGuard(context, io.branch.search.scope)
            val contentProviderDelegate = ContentProviderDelegate(context, guard)
            // One EncounterTracker is shared by the lifecycle notifier and the controller.
            val impressionTracking = EncounterTracker()
            // Each fetched user agent is pushed into the shared delegate.
            val userAgentFetcher = UserAgentFetcherImpl(context) { userAgent ->
                contentProviderDelegate.setUserAgent(userAgent)
            }
            val lifecycle = BranchLifeCycleController(
                context,
                contentProviderDelegate, guard,
                LifecycleNotifier(contentProviderDelegate, impressionTracking)
            )
            return SearchController(
                guard,
                contentProviderDelegate,
                userAgentFetcher,
                impressionTracking,
                lifecycle
            )
        }
    }
}
