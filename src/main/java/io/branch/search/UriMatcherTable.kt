/*
 * Maps content URIs under one authority to typed endpoint values. Each table registers its values
 * with a UriMatcher, using the array index both as the match code and as the key into entries.
 * match then returns the endpoint whose path the URI fits, or null. The three subclasses fix the
 * value lists for link actions, search data codecs and app items.
 */
package io.branch.search

import android.content.UriMatcher
import android.net.Uri

internal sealed class UriMatcherTable<T : ApiEndpoint>(authority: String, values: Array<T>) {

    private val matcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    val entries: MutableMap<Int, T> = mutableMapOf()

    init {
        // Array order fixes each code, so in LinkUriTable TrackEntity gets 0 and OptInStatus gets
        // 9.
        values.forEachIndexed { index, value ->
            entries[index] = value
            matcher.addURI(authority, value.path, index)
        }
    }

    fun match(uri: Uri): T? {
        return when (val match = matcher.match(uri)) {
            UriMatcher.NO_MATCH -> null
            else -> entries[match]
        }
    }

    class LinkUriTable(authority: String) : UriMatcherTable<SdkAction>(
        authority,
        arrayOf(
            SdkAction.TrackEntity,
            SdkAction.Track,
            SdkAction.UserAgent,
            SdkAction.ActivateSdk,
            SdkAction.DeactivateSdk,
            SdkAction.OnResume,
            SdkAction.OnStop,
            SdkAction.OnStart,
            SdkAction.Open,
            SdkAction.OptInStatus
        )
    )

    class DataUriTable(authority: String) : UriMatcherTable<SearchCodec<*, *, *>>(
        authority,
        arrayOf(
            SearchCodec.CompositeSearchCodec,
            SearchCodec.ZeroStateCodec,
            SearchCodec.AutosuggestCodec,
            SearchCodec.HintsCodec,
            SearchCodec.AppStoreCodec
        )
    )

    class AppUriTable(authority: String) : UriMatcherTable<NamedItem>(
        authority,
        arrayOf<NamedItem>(NamedItem.IconItem.instance)
    )
}
