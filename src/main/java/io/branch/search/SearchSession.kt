package io.branch.search

import io.branch.search.internal.SearchEntity
import io.branch.search.internal.ui.AdLogic

/**
 * processedAd starts false and is the only mutable field; adjustAds receives this session along
 * with the result list.
 */
internal data class SearchSession(
    val searchContext: SearchContext,
    val virtualRequest: VirtualRequest,
    val adLogic: AdLogic,
    val adjustAds: (SearchSession, List<BaseSearchResult<out SearchEntity>>) -> List<BaseSearchResult<out SearchEntity>>,
    val api: SearchType,
    var processedAd: Boolean = false
)
