package io.branch.search

/**
 * Results, along with a request ID
 */
class AutoSuggestResponse(
    results: List<AppStoreEntity>,
    requestId: String)
    : ResultContainer<AppStoreEntity>(
    requestId, results) {

    companion object {
    }


}
