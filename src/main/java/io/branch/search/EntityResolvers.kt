package io.branch.search

import io.branch.search.internal.SearchEntity
import io.branch.search.internal.ui.AppEntityResolver
import io.branch.search.internal.ui.LinkEntityResolver
import io.branch.search.ui.BranchEntity
import java.io.UnsupportedEncodingException

/**
 * Interface to support the creation of Branch entities
 */
internal interface EntityResolvers {
    /**
     * @return an [AppEntityResolver], or null if one will not be returned
     */
    fun getAppResolver(): AppEntityResolver?

    /**
     * @return an [LinkEntityResolver], or null if one will not be returned
     */
    fun getLinkResolver(): LinkEntityResolver?

    @Throws(UnsupportedEncodingException::class)
    fun buildEntities(
        info: SearchSession,
        app: BaseSearchResult<out SearchEntity>
    ): List<BranchEntity> {
        // A null app resolver gives no app entities rather than an error.
        val appEntities =
            getAppResolver()?.let { resolver ->
                resolveAppEntities(resolver, info, app)
            } ?: emptyList()
        var linkEntities = mutableListOf<BranchEntity.LinkEntity>()
        app.links.forEach { data ->
            if (data.isFeatured) {
                info.processedAd = true
                createLinkEntity(info.adLogic.linkResolver(), info, app, data)
            } else {
                createLinkEntity(getLinkResolver(), info, app, data)
            }?.let { entity ->
                linkEntities.add(entity)
            }
        }

        // App entities come first, then links in their original order, minus any that resolved to
        // null.
        return appEntities + linkEntities
    }
}
