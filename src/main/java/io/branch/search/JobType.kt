package io.branch.search

import kotlin.random.Random

/*
 *
 *
 * DO NOT CHANGE ORDINALS/CONSTANTS
 *
 *
 */
internal enum class JobType(val code: Int) {
    BUNDLE_UPDATE(36310786),
    SCHEDULED_QUERIES(2266222),
    ERROR_PING(0x01f9);

    companion object {
        /**
         * The fixed codes that random codes must avoid.
         */
        private val codes = values().map { it.code }
        fun nextUniqueCode(): Int {
            // Up to 5 attempts to avoid the fixed job codes; the last draw is returned regardless
            var attempts = 5
            var nextCode: Int
            do {
                // The shared default generator is used on every pass, so each pass
                // draws a fresh value.
                nextCode =
                        Random.nextInt() // random from the default generator
                attempts--
            } while (codes.contains(nextCode) && attempts > 0)
            return nextCode
        }
    }
}
