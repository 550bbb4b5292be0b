package io.branch.search.internal

import io.branch.search.BranchConfiguration
import io.branch.search.internal.control.FeatureRule
import io.branch.search.internal.ui.UISkeletonResolver
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The configuration the search server hands the SDK ("api_remote_configuration" in its
 * responses). Every field has a default, so a partial json only overrides what it names; the
 * SDK keeps the last one it received (RemoteConfigStore).
 */
@Serializable
data class KBranchRemoteConfiguration(
    /** Whether the app store search asks the server at all. */
    val enabled: Boolean = true,
    @SerialName("composite_search_disabled")
    val isCompositeSearchDisabled: Boolean = false,
    /** How results become the containers of the UI. */
    @SerialName("ui_skeleton")
    val uiSkeletonResolver: UISkeletonResolver = UISkeletonResolver.Default(),
    /** The local search wait of a composite search, else 1.5 times [defaultTimeout]. */
    @SerialName("timeout_override")
    val timeoutOverride: Long? = null,
    @SerialName("default_timeout")
    val defaultTimeout: Long = 1000,
    @SerialName("max_pending_pings")
    val maxPendingPings: Int = 20,
    @SerialName("error_ping_rules")
    val errorPingRules: List<String> = emptyList(),
    @SerialName("offline_window_duration_millis")
    val offlineWindowDuration: Long = 4 * 60 * 60 * 1000L,
    @SerialName("network_capping_rules")
    val networkCappingRules: List<KNetworkUsageCappingRule> = emptyList(),
    @SerialName("usage_retention_days")
    val usageRetentionDays: Int = 7,
    @SerialName("history_limit")
    val historyLimit: Int = 100,
    @SerialName("suggestion_settings")
    val suggestionSettings: SuggestionSettings = SuggestionSettings(),
    /** The usage event types (UsageEvents.Event) that the app usage reader keeps. */
    @SerialName("ignored_apps")
    val ignoredApps: List<Int> = emptyList(),
    /** How many link entities of a result get their click tracking url called. */
    @SerialName("link_tracking_limit")
    val linkTrackingLimit: Int? = null,
    @SerialName("data_key")
    val dataKey: String = "",
    @SerialName("encryption_salt")
    val encryptionSalt: String = "",
    @SerialName("encryption_key")
    val encryptionKey: String = "",
    @SerialName("encryption_header")
    val encryptionHeader: String = "",
    @SerialName("crash_reporting")
    val crashReporting: Boolean = false,
    /** Only crashes whose stack trace matches are reported; empty reports all. */
    @SerialName("crash_regex_filter")
    val regexFilter: String = "",
    @SerialName("analytics")
    val analyticsConfig: AnalyticsConfig = AnalyticsConfig(),
    /** The most payload bytes kept on the device. */
    @SerialName("storage_quota")
    val storageQuota: Int = 50,
    @SerialName("upload_size_limit")
    val uploadSizeLimit: Long = 500_000,
    @SerialName("upload_count_limit")
    val uploadCountLimit: Int = 20,
    @SerialName("tracking_policy")
    val trackingPolicy: TrackingPolicy = TrackingPolicy(),
    /** App store query parameters, each named to the binding its value resolves from. */
    @SerialName("query_bindings")
    val queryBindings: Map<String, String> = mapOf("q" to "user_query", "request_id" to "request_id"),
    @SerialName("db_version")
    val dbVersion: Int = 1
) {
    fun offlineWindowDurationMillis(): Long = offlineWindowDuration

    fun isCrashReportingEnabled(): Boolean = crashReporting

    fun hasRegexFilter(): Boolean = regexFilter.isNotEmpty()

    /**
     * The json of this configuration; [pretty] indents it.
     */
    fun toJson(pretty: Boolean): String = (if (pretty) PRETTY else JSON).encodeToString(this)

    /**
     * When analytics may be uploaded.
     */
    @Serializable
    data class AnalyticsConfig(
        @SerialName("upload_rule")
        val uploadRule: FeatureRule = FeatureRule.TrackingStatus(BranchConfiguration.OptState.OPTED_IN)
    )

    /**
     * Which requests may leave the device.
     */
    @Serializable
    data class TrackingPolicy(
        val search: FeatureRule = FeatureRule.TrackingStatus(BranchConfiguration.OptState.OPTED_IN),
        @SerialName("app_store")
        val appStore: FeatureRule = FeatureRule.TrackingStatus(BranchConfiguration.OptState.OPTED_IN),
        @SerialName("auto_suggest")
        val autoSuggest: FeatureRule = FeatureRule.TrackingStatus(BranchConfiguration.OptState.OPTED_IN)
    )

    /**
     * Limits of the local suggestions.
     */
    @Serializable
    data class SuggestionSettings(
        @SerialName("max_results")
        val maxResults: Int = 10,
        @SerialName("min_query_length")
        val minQueryLength: Int = 1
    )

    companion object {
        private val JSON = Json { ignoreUnknownKeys = true; encodeDefaults = true }
        private val PRETTY = Json(JSON) { prettyPrint = true }

        @JvmField
        val DEFAULT = KBranchRemoteConfiguration()

        @JvmStatic
        fun fromJson(json: String): KBranchRemoteConfiguration = JSON.decodeFromString(serializer(), json)
    }
}
