package io.branch.search

import kotlinx.coroutines.CoroutineScope

/**
 * Stores multi-api impressions.
 */
internal class ImpressionStore(scope: CoroutineScope = io.branch.search.scope) : CacheStore {

    /**
     * The factory supplies a LinkedHashSet, which drops duplicate impressions and keeps insertion
     * order.
     */
    private val impressionCache =
        CollectionStore<String>("multi_api_impressions", scope) { LinkedHashSet<String>() }

    override fun getEntries(): MutableMap<String, Collection<String>> {
        @Suppress("UNCHECKED_CAST")
        return impressionCache.data as MutableMap<String, Collection<String>>
    }

    override fun clear() {
        impressionCache.clear()
    }
}
