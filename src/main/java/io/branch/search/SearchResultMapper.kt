/*
 * Maps search query rows into app store entities for one virtual request. When
 * requestExtras.isEmptyRow holds for a row, the row feeds request analytics and produces no
 * entity. Every other row becomes an entity that is ranked in read order and carries its ANA_
 * extras. accumulate then keeps only the entities whose linking validates against the request.
 */
package io.branch.search

import android.database.Cursor

internal class SearchResultMapper(
    private val virtualRequest: VirtualRequest
) : QueryAccum<AppStoreEntity, List<AppStoreEntity>> {
    private val analyticsExtras: CursorColumnMapper =
        CursorColumnMapper("ANA_")

    private val requestExtras: CursorColumnMapper =
        CursorColumnMapper("ANR_")

    override fun mapRow(cur: Cursor): AppStoreEntity? {
        // In this branch, a null from requestExtras.mapRow logs a failure with the request id;
        // either way, null is returned, so the row yields no entity.
        return if (requestExtras.isEmptyRow(cur)) {
            requestExtras.mapRow(cur)?.let {
                virtualRequest.putRequestAnalytics(it)
            } ?: run {
                SdkInstance
                    .getInstance()
                    ?.logger
                    ?.logFailure(
                        "${TAG}.create",
                        "requestExtras = null",
                        mapOf("request_id" to virtualRequest.requestId)
                    )
            }
            null
        } else {
            // All columns are read before the rank is taken from the request
            val entityId = cur.getString("entity_id")
            val packageName = cur.getString("package_name")
            val name = cur.getString("name")
            val appName = cur.optString("app_name") ?: ""
            val imageUrl = cur.getString("image_url")
            val description = cur.getString("description")
            val impressionUrl = cur.optString("impression_url") ?: ""
            // The URL-encoded request_id placeholder in the click link is replaced with this
            // request's id, and a missing column gives an empty string.
            val clickLink = cur.optString("click_tracking_link")?.replace(
                "%7B%7Brequest_id%7D%7D",
                virtualRequest.requestId
            ) ?: ""
            val rankingHint = cur.optString("ranking_hint") ?: ""
            val averageRating = cur.getFloat("average_rating")
            val ratingsCount = cur.getLong("ratings_count")
            val downloadsCount = cur.getString("downloads_count")
            val appSize = cur.getString("app_size")
            val linking = cur.getString("linking")
            // Missing container_type and content_type default to app_store_search and app_store.
            val containerType = cur.optString("container_type") ?: "app_store_search"
            val contentType = cur.optString("content_type") ?: "app_store"
            // nextRank is called only for entity rows, so analytics rows consume no rank.
            val entity = AppStoreEntity(
                entityId,
                virtualRequest.requestId,
                virtualRequest.nextRank(),
                packageName,
                name,
                appName,
                rankingHint,
                imageUrl,
                description,
                impressionUrl,
                clickLink,
                containerType,
                contentType,
                averageRating,
                ratingsCount,
                downloadsCount,
                appSize,
                linking
            )
            virtualRequest.putExtras(
                entity,
                analyticsExtras.mapRow(cur)
            )
            return entity
        }
    }

    override fun accumulate(results: List<AppStoreEntity>): List<AppStoreEntity> {
        // Filtering does not renumber ranks, so dropped entities leave gaps, for example ranks 0
        // and 2 when the entity with rank 1 fails validation.
        return results.filter { it.validateLinking(virtualRequest) }
    }

    companion object {
        val TAG: String = SearchResultMapper::class.simpleName!!
    }
}
