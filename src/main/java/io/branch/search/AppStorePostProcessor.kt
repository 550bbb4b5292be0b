/*
 * Converts an app store JSON payload into a suggestion result. postProcess passes the request,
 * payload and cancellation signal to the search context's data source, then wraps the returned
 * entities and the request id in Decision.Yes. Any failure becomes Decision.No carrying an
 * ApiError. parseValues separately collects the objects of the payload's "values" array.
 */
package io.branch.search

import androidx.core.os.OperationCanceledException
import androidx.core.os.CancellationSignal
import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * Turns an app store response into an [AutoSuggestResponse], or into an [ApiError] on failure.
 */
internal object AppStorePostProcessor {

    @JvmStatic
    fun parseValues(jsonObject: JSONObject): List<JSONObject> {
        val valuesList = jsonObject.optJSONArray("values")

        // A missing or non-array "values" key yields an empty list, while getJSONObject throws if
        // an element is not an object.
        return valuesList?.let { values ->
            (0 until values.length()).map { index: Int ->
                values.getJSONObject(index)
            }
        } ?: emptyList()
    }

    suspend fun postProcess(
        virtualRequest: VirtualRequest,
        searchContext: SearchContext,
        request: BranchAppStoreRequest,
        jsonObject: JSONObject,
        signal: CancellationSignal,
    ): Decision<ApiError, AutoSuggestResponse> = try {
        val entities = searchContext.dataSource.queryAppStore(
            virtualRequest,
            request,
            jsonObject,
            signal
        )

        Decision.Yes(
            AutoSuggestResponse(
                results = entities,
                requestId = virtualRequest.requestId
            )
        )
    } catch (e: CancellationException) {
        Decision.No(ApiError(ApiError.ErrorType.REQUEST_CANCELED))
    } catch (e: OperationCanceledException) {
        Decision.No(ApiError(ApiError.ErrorType.REQUEST_CANCELED))
    } catch (e: Exception) {
        BranchLog.logException("AppStorePostProcessor", e)
        Decision.No(ApiError(ApiError.ErrorType.POST_PROCESSING_ERR))
    }
}
