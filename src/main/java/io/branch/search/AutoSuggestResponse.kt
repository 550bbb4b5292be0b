package io.branch.search

/**
 * Results, along with a request ID
 */
internal class AutoSuggestResponse(
    results: List<AppStoreEntity>,
    requestId: String)
    : ResultContainer<AppStoreEntity>(
    requestId, results) {

    companion object {
    }


}
