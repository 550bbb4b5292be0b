/*
 * Resolves a binding name to a JSON object's value as text, asking the fallback binder when the
 * key is missing; an IllegalStateException yields an empty string.
 */
package io.branch.search

import org.json.JSONObject

class JsonStringBinding(
    private val json: JSONObject,
    private val fallback: QueryBinder
) : QueryBinder() {
    override fun resolveBinding(name: String): String {
        return try {
            json.opt(name)?.toString() ?: fallback.resolveBinding(name)
        } catch (ex: IllegalStateException) {
            BranchLog.logError("JoinBinding", "Safety net.... for now.", ex)
            ""
        }
    }
}
