package io.branch.search

import org.json.JSONObject

/**
 * A [QueryBinder] that resolves single names through a default binding
 * and repeated bindings through each binding of a list.
 */
class CompositeBinding(
    private val default: QueryBinder,
    private val repeatedBinding: List<QueryBinder>
) : QueryBinder() {
    companion object {
        @JvmStatic
        fun of(default: QueryBinder, api: List<JSONObject>): QueryBinder {
            val bindings = api.map { JsonStringBinding(it, default) }
            return CompositeBinding(default, bindings)
        }
    }

    /**
     * Single names use only the default; repeated bindings are not consulted.
     */
    override fun resolveBinding(name: String): String {
        return default.resolveBinding(name)
    }

    override fun resolveRepeated(rawBindings: String): List<Array<String>>? {
        val result = repeatedBinding.map {
            it.splitAndResolve(rawBindings)
        }

        // Null rather than an empty list when no repeated bindings exist; otherwise one entry per
        // binding, in list order.
        return if (result.isEmpty()) {
            null
        } else {
            result
        }
    }
}
