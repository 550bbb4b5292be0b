/*
 * Small helpers for the SDK: awaiting the process's SdkInstance, turning session impressions into
 * JSON grouped by API or into flat impression records, checking a cancellation signal, and reading
 * an OkHttp request body into memory.
 */
package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.KNetworkUsageCappingRule
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.encodeToString
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException
import io.branch.search.BranchLog.logException

/**
 * timeout is in milliseconds.
 */
internal suspend fun awaitBranchSearchInternal(timeout: Long = 5000L): SdkInstance {
    // A positive timeout bounds the wait. If instanceState is not ready in time, withTimeout
    // throws TimeoutCancellationException. Zero or a negative value waits with no limit.
    return if (timeout > 0) {
        withTimeout(timeout) { SdkInstance.instanceState.await() }
    } else {
        SdkInstance.instanceState.await()
    }
}

internal fun KNetworkUsageCappingRule.stringify(): String {
    return kotlinx.serialization.json.Json.encodeToString(this)
}

/**
 * Entries that share an api key are merged in their original order. For example, two
 * apiImpressions with api "x" and two results each map "x" to four JSON objects.
 */
internal fun SdkAction.OnStop.SessionImpressions.toResultImpressionsPerApi(): Map<String, List<JSONObject>> {
    return apiImpressions
        .groupBy { it.api }
        .mapValues {
            it.value.flatMap { apiImpression ->
                apiImpression.resultImpressions.map { result ->
                    result.asJson()
                }
            }
        }
}

internal fun SdkAction.OnStop.Encounter.asJson(): JSONObject {
    return JSONObject()
        .put("area", this.maxVisibleArea)
        .put("start_time", this.startTimestamp)
        .put("duration", this.duration)
}

/**
 * putOpt leaves out any key whose value is null. "encounters" is always written, as an empty array
 * when there are none.
 */
internal fun SdkAction.OnStop.ResultImpression.asJson(): JSONObject {
    return JSONObject()
        .putOpt("request_id", this@asJson.requestId)
        .putOpt("result_id", this@asJson.resultId)
        .putOpt("entity_id", this@asJson.entityId)
        .putOpt("analytics_window_id", this@asJson.analyticsWindowId)
        .putOpt("entity_type", this@asJson.contentType)
        .putOpt("container_type", this@asJson.containerType)
        .putOpt("package_name", this@asJson.packageName)
        .putOpt("bundle_source_id", this@asJson.bundleSourceId)
        .putOpt("autosuggestion", this@asJson.autosuggestion)
        .putOpt("hint", this@asJson.hint)
        .putOpt(
            "encounters",
            JSONArray(this@asJson.encounters.map { it.asJson() })
        )
}

/**
 * On the JVM, Kotlin's coroutine CancellationException is this same type, so code running in a
 * coroutine treats the throw as cancellation.
 */
internal fun CancellationSignal.ensureActive() {
    if (isCanceled) {
        throw CancellationException()
    }
}

/**
 * The whole body is written into an in-memory buffer, and reading the byte array drains that
 * buffer.
 */
internal fun RequestBody.flushToByteArray(): ByteArray {
    val buffer = Buffer()
    this.writeTo(buffer)
    return buffer.readByteArray()
}

/**
 * Decodes as UTF-8 whatever charset the body declares. Any exception from writing or decoding is
 * logged, and null is returned.
 */
internal fun RequestBody.flushToString(): String? {
    return try {
        flushToByteArray().toString(Charsets.UTF_8)
    } catch (e: Exception) {
        logException("RequestBody.flushToString", e)
        null
    }
}

/**
 * Produces one record per encounter, so a result with no encounters produces none. For example,
 * two results with three and zero encounters give three records. The arguments follow the column
 * order of the unified_impressions table.
 */
internal fun SdkAction.OnStop.SessionImpressions.toUnifiedImpressions(): List<UnifiedImpressionRecord> {
    val resultImpressions: List<SdkAction.OnStop.ResultImpression> = apiImpressions
        .flatMap { it.resultImpressions }
    return resultImpressions
        .flatMap { resultImpression ->
            resultImpression.encounters.map { encounter ->
                UnifiedImpressionRecord(
                    resultImpression.requestId,
                    resultImpression.resultId,
                    resultImpression.entityId,
                    encounter.maxVisibleArea,
                    encounter.startTimestamp,
                    encounter.duration
                )
            }
        }
}
