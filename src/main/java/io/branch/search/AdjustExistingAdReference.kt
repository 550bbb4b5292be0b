package io.branch.search

import io.branch.search.internal.IAppData

/**
 * Reference that can adjust the position of existing ads if they need to.
 */
internal object AdjustExistingAdReference :
    ((SearchSession, List<SearchEntity<out IAppData>>) -> List<SearchEntity<out IAppData>>) {

    /**
     * Delegates to adjustExistingAd, so a session can hold it as a function value.
     */
    override fun invoke(
        p1: SearchSession,
        p2: List<SearchEntity<out IAppData>>
    ) = p1.adjustExistingAd(p2)
}
