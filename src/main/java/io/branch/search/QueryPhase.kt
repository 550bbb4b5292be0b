/*
 * Names the two query phases. parse matches "setup" or "teardown" case-insensitively and throws
 * IllegalStateException for anything else.
 */
package io.branch.search

import java.util.Locale

internal enum class QueryPhase {
    SETUP,
    TEARDOWN;

    companion object {
        fun parse(type: String): QueryPhase {
            return when (type.lowercase(Locale.ROOT)) {
                "setup" -> SETUP
                "teardown" -> TEARDOWN
                else -> error("Unknown QueryPhase $type")
            }
        }
    }
}
