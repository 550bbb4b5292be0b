/*
 * Turns JSON text or a JSONArray into a list of EntityLink, logging and skipping bad input instead
 * of throwing.
 */
@file:JvmName("LinkingParser")

package io.branch.search

import io.branch.search.internal.EntityLink
import org.json.JSONArray
import org.json.JSONException

/**
 * Null or unparsable text yields an empty list; parseJsonArray returns null only for a null array,
 * so the elvis fallback just satisfies the type.
 */
internal fun parseString(json: String?): List<EntityLink> {
    return if (json != null) {
        try { parseJsonArray(JSONArray(json)) } catch (e: JSONException) {
            BranchLog.logException("LinkingParser.parseStringToLinking", e)
            listOf()
        } ?: listOf()
    } else listOf()
}

internal fun parseJsonArray(arr: JSONArray?): List<EntityLink>? {
    return if (arr != null) {
        val builder = ArrayList<EntityLink>()
        for (i in 0 until arr.length()) {
            // An element that raises JSONException is logged and dropped, so [good, bad, good]
            // gives two links.
            try {
                val linking = EntityLink.from(arr.getJSONObject(i))
                builder.add(linking)
            } catch (e: JSONException) {
                BranchLog.logException("LinkingParser.parseJsonArrayToLinking", e)
            }
        }
        builder
    } else null
}
