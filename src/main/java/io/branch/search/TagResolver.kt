package io.branch.search

interface TagResolver {
    val isTagOverrideEnabled: Boolean

    val config: EventSink

    /**
     * The tag used when none is set for the class: the resolved [tag].
     */
    fun defaultTag(overrideEnabled: Boolean, tag: String): String? = resolveTag(overrideEnabled, tag)

    // when override is requested, a set tag override replaces the given tag
    fun resolveTag(
        override: Boolean,
        tag: String,
    ): String {
        return if (override) {
            // If an override is requested but none is set, the given tag is kept.
            TagOverride.current() ?: tag
        } else {
            tag
        }
    }
}
