/*
 * An IllegalStateException that must carry both a message and a cause.
 */
package io.branch.search

internal class BranchStateException(message: String, cause: Throwable) : IllegalStateException(message, cause)
