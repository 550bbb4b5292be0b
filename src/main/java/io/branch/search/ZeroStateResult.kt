/*
 * Holds the containers of a zero state result; toString labels them KBranchZeroStateResult.
 */
package io.branch.search

import io.branch.search.ui.BranchContainer

/**
 * Contains the zero state data
 */
public data class ZeroStateResult(
    val containers: List<BranchContainer>
) {
    override fun toString(): String {
        return "KBranchZeroStateResult(containers=$containers)"
    }
}
