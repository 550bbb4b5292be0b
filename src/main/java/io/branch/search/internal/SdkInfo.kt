package io.branch.search.internal

/**
 * Facts about this SDK build.
 */
internal object SdkInfo {
    object Version {
        private const val NAME = "1.0"

        @JvmStatic
        fun current(): String = NAME
    }
}
