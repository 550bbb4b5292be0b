package io.branch.search

import android.net.Uri

/**
 * An api endpoint identified by its path
 */
internal interface ApiEndpoint {
    val path: String

    /**
     * Each pair is spread as a vararg parameter onto the content URI for path.
     */
    fun buildUri(delegate: AppEnvironment, vararg params: Pair<String, String>): Uri
            = delegate.buildContentUri(path = path, *params)
}
