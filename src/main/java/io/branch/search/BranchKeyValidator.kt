package io.branch.search

internal class BranchKeyValidator {
    @Volatile private var keyMatches: Boolean = false
    @Volatile private var forceEnabled: Boolean = false

    private val liveBranchKey = "key_live_YOUR_BRANCH_KEY"

    /**
     * Each call overwrites the result, so a later mismatching key disables it again.
     */
    fun setBranchKey(branchKey: String) {
        keyMatches = branchKey == liveBranchKey
    }

    fun isDebugEnabled(): Boolean {
        return forceEnabled || keyMatches
    }
}
