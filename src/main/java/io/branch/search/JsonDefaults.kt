/*
 * Holds one shared Json configuration for serialization in this package.
 */
package io.branch.search

import kotlinx.serialization.json.Json

@PublishedApi
internal object JsonDefaults {
    val json = Json {
        c(true)
    }
}
