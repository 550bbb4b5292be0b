package io.branch.search.internal.ui

import io.branch.search.BaseSearchResult
import io.branch.search.SearchSession
import io.branch.search.internal.SearchEntity
import io.branch.search.resolve
import io.branch.search.ui.BranchEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * The UI skeleton of the remote configuration: how the results of a search become the
 * containers and entities that the UI shows.
 */

/**
 * How all containers of a search are built.
 */
@Serializable
sealed class UISkeletonResolver {
    abstract val adLogic: AdLogic

    @Serializable
    @SerialName("default")
    data class Default(
        val containers: List<ContainerResolver> = DEFAULT_CONTAINERS,
        override val adLogic: AdLogic = AdLogic.Static()
    ) : UISkeletonResolver()

    companion object {
        /**
         * One container per kind of search, each result an app with its links.
         */
        val DEFAULT_CONTAINERS: List<ContainerResolver> = listOf(
            "local_search", "remote_search", "app_store_search", "zero_state"
        ).map { type ->
            ContainerResolver.AppContainerResolver(
                title = null,
                maxResults = null,
                appResolver = AppEntityResolver(),
                containerType = type
            )
        }
    }
}

/**
 * How the results of one container type become containers.
 */
@Serializable
sealed class ContainerResolver {
    abstract val containerType: String

    /**
     * One container of app entities.
     */
    @Serializable
    @SerialName("apps")
    data class AppContainerResolver(
        val title: String?,
        @SerialName("max_results")
        val maxResults: Int?,
        @SerialName("app")
        val appResolver: AppEntityResolver,
        @SerialName("container_type")
        override val containerType: String
    ) : ContainerResolver()

    /**
     * One container holding the links of all results.
     */
    @Serializable
    @SerialName("flat_links")
    data class FlatLinkContainerResolver(
        val title: String?,
        @SerialName("link")
        val linkResolver: LinkEntityResolver,
        @SerialName("container_type")
        override val containerType: String
    ) : ContainerResolver() {
        internal fun resolveLinks(info: SearchSession, app: BaseSearchResult<out SearchEntity>): List<BranchEntity> =
            app.links.mapNotNull { linkResolver.resolve(info, app, it) }
    }

    /**
     * One container per result, holding its links.
     */
    @Serializable
    @SerialName("links")
    data class LinkContainerResolver(
        val title: StringResolver?,
        val image: ImageResolver?,
        @SerialName("link")
        val linkResolver: LinkEntityResolver,
        @SerialName("container_type")
        override val containerType: String
    ) : ContainerResolver() {
        internal fun resolveLinks(info: SearchSession, app: BaseSearchResult<out SearchEntity>): List<BranchEntity> =
            app.links.mapNotNull { linkResolver.resolve(info, app, it) }
    }
}

/**
 * How a result becomes an app entity.
 */
@Serializable
data class AppEntityResolver(
    val title: StringResolver = StringResolver.AppName,
    val subtitle: StringResolver? = null,
    @SerialName("primary_image")
    val primaryImage: ImageResolver = ImageResolver.FromApp,
    @SerialName("secondary_image")
    val secondaryImage: ImageResolver? = null
)

/**
 * How a link of a result becomes a link entity.
 */
@Serializable
data class LinkEntityResolver(
    val title: StringResolver = StringResolver.LinkTitle,
    val subtitle: StringResolver? = StringResolver.AppName,
    @SerialName("primary_image")
    val primaryImage: ImageResolver = ImageResolver.FromLink,
    @SerialName("secondary_image")
    val secondaryImage: ImageResolver? = ImageResolver.FromApp
)

/**
 * A text of an entity.
 */
@Serializable
sealed class StringResolver {
    @Serializable
    @SerialName("constant")
    data class Constant(val value: String) : StringResolver()

    /**
     * [format] with the text of [argument] in place of its %s.
     */
    @Serializable
    @SerialName("template")
    data class Template(val format: String, val argument: StringResolver) : StringResolver()

    @Serializable
    @SerialName("app_name")
    object AppName : StringResolver()

    @Serializable
    @SerialName("link_title")
    object LinkTitle : StringResolver()

    @Serializable
    @SerialName("link_description")
    object LinkDescription : StringResolver()
}

/**
 * Where the image of an entity comes from.
 */
@Serializable
sealed class ImageResolver {
    @Serializable
    @SerialName("app")
    object FromApp : ImageResolver()

    @Serializable
    @SerialName("link")
    object FromLink : ImageResolver()
}

/**
 * Where an ad goes among the results.
 */
@Serializable
sealed class AdLogic {
    /**
     * Ads show as links, through this resolver.
     */
    abstract val linkResolver: LinkEntityResolver

    /**
     * Ads stay where they are.
     */
    @Serializable
    @SerialName("static")
    data class Static(
        @SerialName("link")
        override val linkResolver: LinkEntityResolver = LinkEntityResolver()
    ) : AdLogic()

    /**
     * An ad ahead of a result of another app moves down to [position].
     */
    @Serializable
    @SerialName("ding_based_on_organic")
    data class DingBasedOnOrganic(
        val position: Int,
        @SerialName("link")
        override val linkResolver: LinkEntityResolver = LinkEntityResolver()
    ) : AdLogic()
}
