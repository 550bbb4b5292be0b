package io.branch.search

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Contains all the data required to exist within the walled garden of an instance!
 */
@InternalBranchSearchApi
data class SearchContext(
    val configuration: SearchContextConfig,
    val branchDeviceInfo: BranchDeviceInfo,
    val analytics: BranchAnalytics,
    val impressions: ContainerListener,
    val dataSource: SearchQueryApi,
    val scope: CoroutineScope,
    val entityUpdateCallback: EntityUpdateCallback?,
    val contextDelegate: AppEnvironment,
    var autoSuggestedResponse: JSONObject?
)
