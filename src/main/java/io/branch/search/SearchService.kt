package io.branch.search

import io.branch.search.internal.SearchEntity
import org.json.JSONObject

/**
 * What the entities of the search results ask of the SDK in this process: whether it is active,
 * and to record that an entity was opened.
 */
internal interface SearchService {
    fun isActive(): Boolean

    /**
     * Records the opening of [entity] through the link named [linkSource] ([source] describes how
     * it opened); both are null when no link opened it.
     */
    fun recordClick(entity: SearchEntity, linkSource: String?, source: JSONObject?)
}
