/*
 * Maps an app result and an optional search entity onto UI values: a content type, an image and
 * display strings. Each resolver is matched exhaustively by when. Resolvers that need link data
 * throw RuntimeException when search is null, meaning resolution for a plain app. Template
 * resolution recurses through its argument resolver.
 */
package io.branch.search

import io.branch.search.internal.SearchEntity
import io.branch.search.internal.ui.ImageResolver
import io.branch.search.internal.ui.StringResolver
import io.branch.search.ui.BranchContentType
import io.branch.search.ui.Image
import java.io.UnsupportedEncodingException

internal fun resolveContentType(app: BaseSearchResult<*>, search: SearchEntity?): BranchContentType {
    // The entity type of the search wins over the source type of the app. If neither names a
    // known type, the kind of search decides; without a search the result is an app.
    return when ((search?.getEntityType() ?: app.entityType)?.lowercase()) {
        "app" -> BranchContentType.App
        "shortcut" -> BranchContentType.Shortcut
        "content" -> BranchContentType.Content
        else -> {
            when {
                search == null -> BranchContentType.App
                // Link types are compared lowercased, so "App:Option" becomes "app:option" and
                // gives Shortcut, "video" gives Content, and null or "" gives Unspecified.
                search is LinkResult -> when (search.getLinkType()?.lowercase()) {
                    null -> BranchContentType.Unspecified

                    "app_option", "app:option", "app option" -> BranchContentType.Shortcut

                    "app" -> BranchContentType.App

                    "" -> BranchContentType.Unspecified

                    // Everything else is content
                    else -> BranchContentType.Content
                }

                // The is checks run in order and the first match wins, so an entity that is both a
                // ParcelableResult and an AppStoreEntity becomes Shortcut.
                search is ParcelableResult -> BranchContentType.Shortcut
                search is AppStoreEntity -> with(search) {
                    BranchContentType.AppStore(
                        rating = rating,
                        reviewCount = viewCount,
                        downloadCount = downloadsCount,
                        sizeInMb = appSizeInMB
                    )
                }
                else -> BranchContentType.Unspecified
            }
        }
    }
}

@Throws(UnsupportedEncodingException::class)
internal fun ImageResolver.resolve(
    contextDelegate: AppEnvironment,
    app: BaseSearchResult<*>,
    search: SearchEntity?
): Image? {
    return when (this) {
        ImageResolver.FromApp -> Image.resolve(contextDelegate, app)
        // The elvis also fires when resolveLink returns null, so a missing link image throws the
        // same error as a missing search.
        ImageResolver.FromLink -> search?.let {
            Image.resolveLink(contextDelegate, app, it)
        } ?: throw RuntimeException("Used $this to resolve for an app!")
    }
}

internal fun StringResolver.resolve(
    app: BaseSearchResult<*>,
    search: SearchEntity?
): String {
    return when (this) {
        is StringResolver.Constant -> value
        is StringResolver.Template -> {
            // The single argument is resolved recursively; for example, format "Open %s" with
            // AppName on a result titled "Maps" gives "Open Maps".
            String.format(format, argument.resolve(app, search))
        }
        StringResolver.AppName -> app.title
        StringResolver.LinkTitle -> {
            // A search whose getName returns null throws here just as a missing search does.
            search?.getName() ?: throw RuntimeException("Used $this to resolve for an app!")
        }
        StringResolver.LinkDescription -> {
            search?.getCategory() ?: throw RuntimeException("Used $this to resolve for an app!")
        }
    }
}
