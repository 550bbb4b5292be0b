package io.branch.search.logger

/**
 * Severity of a [io.branch.search.LogMessage].
 */
enum class Level {
    INFO,
    WARN,
    ERROR
}
