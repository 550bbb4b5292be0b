package io.branch.search

import io.branch.search.internal.SearchEntity

/**
 * Reference that can adjust the position of existing ads if they need to.
 */
internal object AdjustExistingAdReference :
    ((SearchSession, List<BaseSearchResult<out SearchEntity>>) -> List<BaseSearchResult<out SearchEntity>>) {

    /**
     * Delegates to adjustExistingAd, so a session can hold it as a function value.
     */
    override fun invoke(
        session: SearchSession,
        results: List<BaseSearchResult<out SearchEntity>>
    ) = session.adjustExistingAd(results)
}
