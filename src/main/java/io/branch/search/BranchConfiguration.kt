package io.branch.search

import io.branch.search.internal.KBranchRemoteConfiguration
import io.branch.search.internal.SdkInfo
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * The local configuration of the SDK in the search process: what the host app set through
 * [BranchConfig], the tracking state, and the addresses of the search server.
 *
 * The server is named by the system property [SERVER_PROPERTY] (a url on this machine); without
 * it the request urls are empty and every request fails as a bad request.
 */
class BranchConfiguration {

    /**
     * Whether the user allows tracking; [status] is the value stored in the tracking history.
     */
    enum class OptState(val status: Int) {
        OPTED_IN(1),
        OPTED_OUT(0)
    }

    /**
     * Names of the request json keys.
     */
    enum class KEYS(private val key: String) {
        RequestExtra("extra_data");

        override fun toString() = key
    }

    /**
     * The status the host app started with; the SDK instance refuses to start without it.
     */
    @JvmField
    var trackingStatus: HistoricalTrackingStatus? = null

    val optState = AtomicReference(OptState.OPTED_OUT)
    val optStateTimestamp = AtomicLong(0)

    var branchKey: String = ""
        private set
    var jobPolicy: BranchJobPolicy = BranchJobPolicy.DEFAULT
        private set
    var shortcutQuery: ShortcutHandler = ShortcutHandler.DEFAULT
        private set
    var deepViewHandler: DeepViewDisplayer = DeepViewDisplayer.defaultPresenter
        private set
    var packageIndex: AppResolver = NullPackageResolver()
        private set
    var activityTarget: ActivityTarget = ActivityHandler()
        private set
    var packageNames: List<String> = emptyList()
        private set
    private var appId: String? = null
    private var deviceId: String? = null
    private var sdkVersion: String? = null
    private var metadata: Map<String, String>? = null

    private var environment: AppEnvironment? = null
    private val listeners = CopyOnWriteArrayList<ConfigurationListener>()

    /**
     * Takes over what the host app built.
     */
    internal fun applyConfig(config: BranchConfig) {
        branchKey = config.branchKey
        trackingStatus = config.trackingStatus
        jobPolicy = config.jobPolicy
        shortcutQuery = config.shortcutHandler
        deepViewHandler = config.deepViewHandler
        packageIndex = config.linkResolver
        activityTarget = config.sessionHandler
        packageNames = config.packageNames
        appId = config.appId
        deviceId = config.deviceId
        sdkVersion = config.sdkVersion
        metadata = config.metadata
    }

    fun addListener(listener: ConfigurationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ConfigurationListener) {
        listeners.remove(listener)
    }

    /**
     * The environment the configuration reads the device from; each new one is announced to the
     * listeners.
     */
    fun setEnvironment(environment: AppEnvironment) {
        this.environment = environment
        listeners.forEach { it.onResult(this) }
    }

    /**
     * Without a key the SDK does no work.
     */
    fun isDisabled(): Boolean = branchKey.isEmpty()

    /**
     * While the user is opted out, no query text nor usage leaves the device.
     */
    val isPrivacyRestricted: Boolean
        get() = optState.get() != OptState.OPTED_IN

    fun shouldRedactQuery(): Boolean = isPrivacyRestricted

    fun isAppUsageDisabled(): Boolean = isPrivacyRestricted

    fun getGaid(): String? = deviceId ?: environment?.getDeviceId()

    /**
     * What validates and opens the links of the entities.
     */
    fun getLinkingConfig(): BranchConfiguration = this

    private val serverUrl: String
        get() = System.getProperty(SERVER_PROPERTY)?.trimEnd('/') ?: ""

    private fun endpoint(path: String) = serverUrl.takeIf { it.isNotEmpty() }?.let { "$it/$path" } ?: ""

    val searchUrl: String get() = endpoint("v1/search")
    val autosuggestUrl: String get() = endpoint("v1/autosuggest")
    val appStoreSearchUrl: String get() = endpoint("v1/appstore")
    val pingUrl: String get() = endpoint("v1/ping")
    val bundleUrl: String get() = endpoint("v1/bundle")

    /**
     * Where the analytics payloads go.
     */
    fun getNetworkInformation(): String = endpoint("v1/analytics")

    /**
     * The fields every request carries.
     */
    fun applyTo(json: JSONObject, env: AppEnvironment, remote: KBranchRemoteConfiguration) {
        json.putOpt("branch_key", branchKey)
        json.putOpt("app_id", appId ?: env.context.packageName)
        json.putOpt("sdk_version", sdkVersion ?: SdkInfo.Version.current())
        json.putOpt("locale", Util.getLocale(env.context).toLanguageTag())
        json.putOpt("country", Util.getCountryCode(env.context))
        json.putOpt("opt_in", optState.get() == OptState.OPTED_IN)
        json.putOpt("db_version", remote.dbVersion)
        if (!isPrivacyRestricted) {
            json.putOpt("gaid", getGaid())
        }
        metadata?.let { json.putOpt("metadata", JSONObject(it)) }
    }

    /**
     * The configuration part of the diagnostics.
     */
    fun fillConfigInfo(json: JSONObject, env: AppEnvironment, remote: KBranchRemoteConfiguration) {
        applyTo(json, env, remote)
        json.putOpt("job_policy", jobPolicy.name)
        json.putOpt("package_names", org.json.JSONArray(packageNames))
        json.putOpt("opt_state_timestamp", optStateTimestamp.get())
    }

    /**
     * The values the local queries may bind by name.
     */
    fun fillBindings(json: JSONObject, env: AppEnvironment, remote: KBranchRemoteConfiguration) {
        json.putOpt("branch_key", branchKey)
        json.putOpt("package_name", env.context.packageName)
        json.putOpt("locale", Util.getLocale(env.context).toLanguageTag())
        json.putOpt("language", Util.getLocale(env.context).language.lowercase(Locale.ROOT))
        json.putOpt("country", Util.getCountryCode(env.context))
        json.putOpt("db_version", remote.dbVersion)
    }

    companion object {
        const val SERVER_PROPERTY = "branch.server"
    }
}
