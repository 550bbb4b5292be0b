package io.branch.search

/**
 * When the SDK's background jobs may run: LEGACY goes offline while the battery discharges and the
 * screen is off, SCHEDULED while the device idles, NEVER never goes offline.
 */
enum class BranchJobPolicy {
    LEGACY,
    SCHEDULED,
    NEVER;

    companion object {
        @JvmField
        val DEFAULT = SCHEDULED
    }
}
