package io.branch.search

/**
 * The tag that replaces the category tags of log messages while it is set.
 */
internal object TagOverride {
    @Volatile
    var tag: String? = null

    fun current(): String? = tag
}
