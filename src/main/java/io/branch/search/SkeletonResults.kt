/*
 * Turns search results into UI containers described by a skeleton. resolveSearch wraps the
 * request, the skeleton's ad logic and AdjustExistingAdReference in a SearchSession, and resolve
 * runs every container resolver over the full result list, in order. Each container resolver keeps
 * only the results whose container type equals its own, then builds app entities, link entities or
 * one container per result. The session is shared by all containers: once an ad becomes a link
 * entity, processedAd stays set, and adjustExistingAd then drops ads from every container resolved
 * later. Any exception is logged with the request id and turns into an empty list.
 */
package io.branch.search

import io.branch.search.internal.SearchEntity
import io.branch.search.internal.SponsoredApp
import io.branch.search.internal.ui.AdLogic
import io.branch.search.internal.ui.AppEntityResolver
import io.branch.search.internal.ui.ContainerResolver
import io.branch.search.internal.ui.LinkEntityResolver
import io.branch.search.internal.ui.UISkeletonResolver
import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity
import io.branch.search.ui.Image
import kotlin.math.min

/**
 * Resolves the UI from a [UISkeletonResolver] instance.
 *
 * @return A list of [BranchContainer]s, based on the given [UISkeletonResolver]
 * instance.
 */
fun UISkeletonResolver.resolveSearch(
    searchContext: SearchContext,
    apps: List<BaseSearchResult<out SearchEntity>>,
    virtualRequest: VirtualRequest,
    api: SearchType,
    isUnitTest: Boolean = false
): List<BranchContainer> {
    // A new session is made per call, so processedAd starts out false for each search.
    return resolve(
        apps,
        SearchSession(
            searchContext,
            virtualRequest,
            adLogic,
            AdjustExistingAdReference,
            api
        ),
        isUnitTest
    )
}

/**
 * Collects all the containers.
 */
internal fun UISkeletonResolver.resolve(
    apps: List<BaseSearchResult<out SearchEntity>>,
    visitor: SearchSession,
    isUnitTest: Boolean
): List<BranchContainer> {
    // Containers are resolved in skeleton order, which decides which container gets to place an ad
    // first.
    return try {
        when (this) {
            is UISkeletonResolver.Default -> {
                // resolve all containers.
                containers
                    // grab all searchable containers
                    .map { r ->
                        r.resolve(apps, visitor)
                    }
                    .flatten()
                    // remove all empty ones, we wouldn't want to display them.
                    .filter { c ->
                        c.entities.isNotEmpty()
                    }
                    // count results.
                    .also { c ->
                        if (!isUnitTest) {
                            // recordRank is called once per app or link entity, in container order
                            // and then entity order; unit tests skip it.
                            c.forEach { cont ->
                                cont.entities.forEach { e ->
                                    when (e) {
                                        is BranchEntity.AppEntity -> {
                                            visitor.virtualRequest.recordRank(e.result)
                                        }
                                        is BranchEntity.LinkEntity -> {
                                            visitor.virtualRequest.recordRank(e.result)
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    } catch (err: Exception) {
        // Failures are reported with the request id rather than rethrown.
        visitor.searchContext.analytics.logException(
            "UISkeletonResolver.resolve", err,
            mapOf("request_id" to visitor.virtualRequest.requestId)
        )
        // Callers cannot tell a failed resolution from a search with no visible containers.
        emptyList()
    }
}

/**
 * Resolves an [AppEntityResolver] into a list of Branch entities.
 */
internal fun AppEntityResolver.resolve(
    info: SearchSession,
    app: BaseSearchResult<*>
): List<BranchEntity> {
    return when {
        // Ads never become app entities here; ContainerResolver.resolve turns them into link
        // entities through the ad logic.
        app.isAd -> emptyList()
        !info.searchContext.contextDelegate.isPackageInstalledForUser(
            app.packageName, app.user
        ) -> {
            // A result whose package is not installed for its user is dropped, and the reason is
            // stored on the request.
            info.virtualRequest.putRemovalReason(app, "Unable to launch app")
            emptyList()
        }
        else -> {
            val image = primaryImage.resolve(
                info.searchContext.contextDelegate, app, null
            )
            // Without a primary image the app is left out entirely, not shown without an icon.
            if (image == null) emptyList()
            else {
                listOf(
                    createBranchEntry(info, app, image)
                )
            }
        }
    }
}

/**
 * Creates the [BranchEntity.AppEntity] of [app] with the given [primaryImage].
 */
internal fun AppEntityResolver.createBranchEntry(
    info: SearchSession,
    app: BaseSearchResult<*>,
    primaryImage: Image
): BranchEntity.AppEntity {
    // When the result carries no container type, one is taken from the search API: "local_search"
    // or "remote_search", otherwise null.
    return BranchEntity.AppEntity(
        app,
        title.resolve(app, null),
        subtitle?.resolve(app, null),
        false,
        primaryImage,
        secondaryImage?.resolve(
            info.searchContext.contextDelegate, app, null
        ),
        isSponsored = app is SponsoredApp,
        containerType = app.containerType
            ?: when (info.api) {
            SearchType.LocalSearch -> "local_search"
            SearchType.RemoteSearch -> "remote_search"
            else -> null
        },
        contentType = resolveContentType(app, null)
    )
}

/**
 * Resolves a [LinkEntityResolver] into a [BranchEntity.LinkEntity], or null
 * when no image can be resolved.
 */
internal fun LinkEntityResolver.resolve(
    info: SearchSession,
    app: BaseSearchResult<*>,
    link: SearchEntity
): BranchEntity.LinkEntity? {
    // A link needs a primary image; when none resolves, the caller gets null and listOfNotNull or
    // resolveLinks can leave it out.
    val image = primaryImage.resolve(
        info.searchContext.contextDelegate, app, link
    )
    if (image == null) return null
    return BranchEntity.LinkEntity(
        link,
        title.resolve(app, link),
        subtitle?.resolve(app, link),
        link.isFeatured,
        image,
        secondaryImage?.resolve(
            info.searchContext.contextDelegate, app, link
        ),
        isSponsored = link is ParcelableResult,
        containerType = link.containerType
            ?: when (info.api) {
            SearchType.LocalSearch -> "local_search"
            SearchType.RemoteSearch -> "remote_search"
            else -> null
        },
        contentType = resolveContentType(app, link)
    )
}

/**
 * Transforms a [ContainerResolver] into a list of [BranchContainer]s.
 */
internal fun ContainerResolver.resolve(
    apps: List<BaseSearchResult<out SearchEntity>>,
    info: SearchSession
): List<BranchContainer> {
    // Results go into a container only when their container type equals this resolver's, so a null
    // type matches only a resolver with a null type.
    val appsFilter = apps.filter { r ->
        r.containerType == containerType
    }
    return when (val resolved = this) {
        is ContainerResolver.AppContainerResolver -> {
            // The cap is applied before ads are adjusted, e.g. maxResults 3 over 5 results keeps
            // indices 0 to 2; a null cap keeps them all.
            val allApps = appsFilter.let { e ->
                resolved.maxResults?.let { m ->
                    e.slice(0 until min(e.size, m))
                } ?: e
            }.let { r ->
                info.adjustAds(info, r)
            }.map { r ->
                if (r.isAd) {
                    // Every ad that reaches this point sets the flag, so later containers filter
                    // out their ads, while other ads in this same container were already kept.
                    info.processedAd = true
                    // create as a result, not as a container.
                    listOfNotNull(
                        info.adLogic.linkResolver.resolve(
                            info, r, r.links[0]
                        )
                    )
                } else {
                    // Organic results may yield nothing, when they are not installed or have no
                    // image.
                    resolved.appResolver.resolve(info, r)
                }
            }.flatten()
            listOf(
                ContainerImpl(
                    resolved.title, null, allApps, containerType
                )
            )
        }
        is ContainerResolver.FlatLinkContainerResolver -> {
            // All results merge into one container, whose links come from resolveLinks on each
            // result.
            listOf(
                ContainerImpl(
                    resolved.title, null, appsFilter.map { r ->
                        resolved.resolveLinks(info, r)
                    }.flatten(), containerType
                )
            )
        }
        is ContainerResolver.LinkContainerResolver -> {
            // One container is made per matching result, with its own title and image resolved
            // from that result.
            appsFilter.map { r ->
                ContainerImpl(
                    resolved.title?.resolve(r, null), resolved.image?.resolve(
                        info.searchContext.contextDelegate, r, null
                    ), resolved.resolveLinks(info, r), containerType
                )
            }
        }
    }
}

/**
 * Drops ads once an ad was already placed and, for [AdLogic.DingBasedOnOrganic],
 * moves a leading ad down to the configured position when the next result is
 * another package.
 */
internal fun SearchSession.adjustExistingAd(
    appsRaw: List<BaseSearchResult<out SearchEntity>>
): List<BaseSearchResult<out SearchEntity>> {
    // processedAd is read once, when this runs, so ads drop only in containers resolved after an
    // ad was placed.
    var apps = appsRaw.filter { r ->
        !(processedAd && r.isAd)
    }
    return when (adLogic) {
        is AdLogic.Static -> apps
        is AdLogic.DingBasedOnOrganic -> {
            // Only the first ad is considered; any later ad stays where it is.
            val adIndex = apps.indexOfFirst { r -> r.isAd }
            if (adIndex == -1) return apps
            // only an ad in first place that is followed by another result is compared.
            val organicIndex = if (apps.size == 1 || adIndex != 0) null else 1
            // Example with position 2: [ad(A), b(B), c, d] has adIndex 0 and organicIndex 1, and B
            // differs from A, so the ad moves. If both share a package, or the ad is not first,
            // the list is returned unchanged.
            if (organicIndex != null &&
                apps[adIndex].packageName != apps[organicIndex].packageName
            ) {
                val adjusted = apps.toMutableList()
                val ad = adjusted.removeAt(adIndex)
                // Removing the ad leaves [b, c, d]; inserting at min(2, 3) = 2 gives [b, c, ad,
                // d]. The min keeps a position past the end from throwing by appending the ad
                // last.
                adjusted.add(
                    min((adLogic as AdLogic.DingBasedOnOrganic).position, adjusted.size),
                    ad
                )
                apps = adjusted
            }
            apps
        }
    }
}
