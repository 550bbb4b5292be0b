package io.branch.search.internal.multiprocess

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.core.os.CancellationSignal
import io.branch.search.AnalyticsEntityContainer
import io.branch.search.AppEnvironment
import io.branch.search.BranchDeactivatedException
import io.branch.search.BranchLogger
import io.branch.search.SdkAction
import io.branch.search.SdkInstance
import io.branch.search.SearchCodec
import io.branch.search.TraceCategory
import io.branch.search.UriMatcherTable
import io.branch.search.runQueryBlock
import io.branch.search.searchAppStore
import io.branch.search.searchAutoSuggest
import io.branch.search.searchComposite
import io.branch.search.searchQueryHints
import io.branch.search.searchZeroState

/**
 * The provider of the search process: the app's ContentProviderDelegate queries the searches
 * through it (one codec per search, the results in a cursor) and updates it with the app's
 * lifecycle, clicks, events and tracking state (one SdkAction each). Until the SDK runs in this
 * process, queries answer a deactivated error and updates change nothing.
 */
internal class BncContentProvider : ContentProvider() {

    private val authority by lazy { AppEnvironment(context!!).getContentAuthority() }
    private val dataUris by lazy { UriMatcherTable.DataUriTable(authority) }
    private val linkUris by lazy { UriMatcherTable.LinkUriTable(authority) }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = query(uri, projection, selection, selectionArgs, sortOrder, null)

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        cancellationSignal: android.os.CancellationSignal?
    ): Cursor? {
        val codec = dataUris.match(uri) ?: return null
        val sdk = SdkInstance.getInstance() ?: return SearchCodec.errorCursor(BranchDeactivatedException())
        val signal = CancellationSignal()
        cancellationSignal?.setOnCancelListener { signal.cancel() }
        BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "Query $uri")
        return when (codec) {
            SearchCodec.CompositeSearchCodec -> runQueryBlock(codec, QUERY_TIMEOUT_MILLIS, {
                sdk.searchComposite(sdk.session, SearchCodec.CompositeSearchCodec.parseUri(uri), signal)
            }, signal)
            SearchCodec.ZeroStateCodec -> runQueryBlock(codec, QUERY_TIMEOUT_MILLIS, {
                sdk.searchZeroState(sdk.session, SearchCodec.ZeroStateCodec.parseUri(uri), signal)
            }, signal)
            SearchCodec.AutosuggestCodec -> runQueryBlock(codec, QUERY_TIMEOUT_MILLIS, {
                sdk.searchAutoSuggest(sdk.session, SearchCodec.AutosuggestCodec.parseUri(uri), signal)
            }, signal)
            SearchCodec.HintsCodec -> runQueryBlock(codec, QUERY_TIMEOUT_MILLIS, {
                sdk.searchQueryHints(sdk.session, SearchCodec.HintsCodec.parseUri(uri), signal)
            }, signal)
            SearchCodec.AppStoreCodec -> runQueryBlock(codec, QUERY_TIMEOUT_MILLIS, {
                sdk.searchAppStore(SearchCodec.AppStoreCodec.parseUri(uri), signal)
            }, signal)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val action = linkUris.match(uri) ?: return 0
        val sdk = SdkInstance.getInstance() ?: return 0
        BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "Update $uri")
        when (action) {
            SdkAction.TrackEntity -> SdkAction.TrackEntity.type.fromContentValues(values)?.let { container: AnalyticsEntityContainer ->
                sdk.logEntity(container.entity, container.clickType, container.extras)
            }
            SdkAction.Track -> SdkAction.Track.type.fromContentValues(values)?.let { sdk.sendAnalyticsEvent(it) }
            SdkAction.UserAgent -> SdkAction.UserAgent.type.fromContentValues(values)?.let { sdk.userAgentStore.setUserAgent(it) }
            SdkAction.ActivateSdk -> {
                sdk.localInterface?.jobScheduler?.activationListener?.onSdkActivated()
                sdk.refreshSearch()
            }
            SdkAction.DeactivateSdk -> sdk.localInterface?.jobScheduler?.activationListener?.onSdkDeactivated()
            SdkAction.OnStart, SdkAction.OnResume -> sdk.logger?.onForeground()
            SdkAction.OnStop -> SdkAction.OnStop.type.fromContentValues(values)?.let { sdk.onBackground(it) }
            SdkAction.Open -> SdkAction.Open.type.fromContentValues(values)?.let { click ->
                sdk.networkInterface?.trackClick(click.clickTrackingUrl)
                sdk.logJsonEvent(click.clickJsonObject, click.handler, click.apiName, click.bodyJson)
            }
            SdkAction.OptInStatus -> SdkAction.OptInStatus.type.fromContentValues(values)?.let {
                SdkInstance.trackStatus(it)
            }
        }
        return 1
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private const val QUERY_TIMEOUT_MILLIS = 5000
    }
}
