package io.branch.search

import io.branch.search.internal.SearchEntity
import io.branch.search.internal.ui.AdLogic

/**
 * processedAd starts false and is the only mutable field; prepareAds receives this visitor along
 * with the result list.
 */
internal data class SkeletonVisitor(
    val searchContext: SearchContext,
    val virtualRequest: VirtualRequest,
    val adLogic: AdLogic,
    val prepareAds: (SkeletonVisitor, List<BaseSearchResult<SearchEntity>>) -> List<BaseSearchResult<SearchEntity>>,
    val api: SearchType,
    var processedAd: Boolean = false
)
