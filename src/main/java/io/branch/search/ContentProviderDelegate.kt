/*
 * Sends search queries and analytics or lifecycle events to a content provider through
 * ContentResolver. Each query method wraps its input in a query object whose callback calls
 * launch. launch checks that the SDK is alive and the user is unlocked, then runs queryProvider in
 * a coroutine and delivers the parsed result on the main thread. Event methods go through enqueue,
 * which submits work to a sequential executor behind the DirectBootGuard, and then update writes
 * ContentValues to a URI built from an SdkAction. Queries and updates share store for building
 * URIs, and queries share resolver for cancellation signals.
 */
package io.branch.search

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.DeadObjectException
import android.os.UserManager
import io.branch.search.internal.SearchEntity
import io.branch.search.internal.SearchItem
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * checkSdkAlive is evaluated again on every launch and on every isActive call, so its result is
 * never cached.
 */
internal class ContentProviderDelegate(
    private val context: Context,
    private val guard: DirectBootGuard,
    private val checkSdkAlive: () -> Boolean = {
        getNavigator().isActive()
    }
) : CombinedService, SearchService {

    // Every buildUri call takes store, for both queries and updates.
    private val store = AppEnvironment(context)

    // Every event passes through this executor, and a false return from submit is only logged, so
    // that event is not sent.
    private val messageQueue = SequentialExecutor(ContentProviderDelegate::class.simpleName!!)

    // Hands out cancellation signals keyed by URI path, and queryProvider marks each one completed
    // after reading.
    private val resolver = QueryCancellationSignals()

    // Nullable by type and force-unwrapped only on API N and above, where the unlock state is
    // read.
    private val userManager = context.getSystemService(UserManager::class.java)

    // Each read of this property builds a new loader, and the same holds for the query hints.
    override fun getZeroState(): ContainerLoader =
        ContainerLoader.create(context.getSystemService(UserManager::class.java)!!) { loader, cb ->
            launch(SearchCodec.ZeroStateCodec, cb, loader)
        }

    // The lambda runs when the query object calls it with a callback, and it forwards to launch
    // with the autosuggest codec.
    override fun autoSuggest(query: String): AutoSuggestQuery = AutoSuggestQuery.create(query) { suggestQuery, cb ->
        launch(SearchCodec.AutosuggestCodec, cb, suggestQuery)
    }

    override fun getQueryHints(): HintsQuery =
        HintsQuery.create { hints, cb ->
            launch(SearchCodec.HintsCodec, cb, hints)
        }

    override fun appStore(query: String): AppStoreQuery = AppStoreQuery.create(query) { appStoreQuery, cb ->
        launch(SearchCodec.AppStoreCodec, cb, appStoreQuery)
    }

    override fun compositeSearch(query: String): SearchQuery = SearchQuery.create(query) { searchQuery, cb ->
        launch(SearchCodec.CompositeSearchCodec, cb, searchQuery)
    }

    // Queued like any other event, so it runs only after earlier queued work and once the guard
    // lets it through.
    override fun startSession() = enqueue {
        sendOptStateEvent(HistoricalTrackingStatus(BranchConfiguration.OptState.OPTED_OUT.status))
    }

    override fun endSession() = enqueue {
        sendOptStateEvent(HistoricalTrackingStatus(BranchConfiguration.OptState.OPTED_IN.status))
    }

    // Builds click info stamped with the current time, a search click type made from the result
    // and entity ids, and metadata as a string or null, then queues it through sendLinkRecord.
    override fun recordWithId(link: SearchEntity, event: String?, metadata: JSONObject?) {
        val info = SdkAction.Open.ClickInfo(
            link.clickTrackingLink,
            link.windowId,
            System.currentTimeMillis(),
            link.requestId,
            link.packageName,
            SdkAction.Open.SearchClickType(link.resultId, link.entityId),
            event,
            metadata?.toString(),
            link.namespace,
            link.toJson().toString()
        )
        sendLinkRecord(info)
    }

    override fun sendAppEvent(app: BaseSearchResult<*>, event: String?, metadata: JSONObject?) {
        // A click tracking link is present only when app is a SearchItem, and the search click
        // type is always null here.
        val info = SdkAction.Open.ClickInfo(
            (app as? SearchItem)?.clickTrackingLink,
            app.windowId,
            System.currentTimeMillis(),
            app.requestId,
            app.packageName,
            null,
            event,
            metadata?.toString(),
            app.namespace,
            app.toJson().toString()
        )
        sendLinkRecord(info)
    }

    // lifecycle

    fun sendActivateSdk() = enqueue {
        // Activation and deactivation send empty ContentValues, so the URI alone selects the
        // action.
        val uri = SdkAction.ActivateSdk.buildUri(store)
        val content = ContentValues()
        update(uri, content)
    }

    fun sendDeactivateSdk() = enqueue {
        val uri = SdkAction.DeactivateSdk.buildUri(store)
        val content = ContentValues()
        update(uri, content)
    }

    override fun start() = enqueue {
        val uri = SdkAction.OnStart.buildUri(store)
        val content = ContentValues()
        update(uri, content)
    }

    override fun resume() = enqueue {
        val uri = SdkAction.OnResume.buildUri(store)
        val content = ContentValues()
        update(uri, content)
    }

    // The OnStop action type serializes the impressions into ContentValues.
    override fun sendImpressions(impressions: SdkAction.OnStop.SessionImpressions) = enqueue {
        val uri = SdkAction.OnStop.buildUri(store)
        val content = SdkAction.OnStop.type.toContentValues(impressions)
        update(uri, content)
    }

    override fun trackEntity(entity: AnalyticsEntityContainer) = enqueue {
        val uri = SdkAction.TrackEntity.buildUri(store)
        val content = SdkAction.TrackEntity.type.toContentValues(entity)
        update(uri, content)
    }

    override fun trackEvent(event: AnalyticsEvent) = enqueue {
        val uri = SdkAction.Track.buildUri(store)
        val content = SdkAction.Track.type.toContentValues(event)
        update(uri, content)
    }

    fun setUserAgent(userAgent: String) = enqueue {
        val uri = SdkAction.UserAgent.buildUri(store)
        val content = SdkAction.UserAgent.type.toContentValues(userAgent)
        update(uri, content)
    }

    // recordWithId, sendAppEvent and recordClick all reach the provider through this method.
    fun sendLinkRecord(data: SdkAction.Open.ClickInfo) = enqueue {
        val uri = SdkAction.Open.buildUri(store)
        val content = SdkAction.Open.type.toContentValues(data)
        update(uri, content)
    }

    // Callers already run inside enqueue, so the update runs directly within their queued task.
    private fun sendOptStateEvent(status: HistoricalTrackingStatus) {
        val uri = SdkAction.OptInStatus.buildUri(store)
        val content = SdkAction.OptInStatus.type.toContentValues(status)
        update(uri, content)
    }

    // query logic

    private fun <R, T, I> launch(
        codec: SearchCodec<R, T, I>,
        callback: StatusResultCallback<List<T>>,
        input: R
    ) {
        // don't query if deactivated
        if (!checkSdkAlive()) {
            // In the deactivated case the callback runs at once on the caller's thread with an
            // empty list and an error status, and no coroutine is started.
            val error = BranchDeactivatedException()
            callback.onResult(StatusResult.create(
                value = emptyList(),
                status = OperationResult.Other(ErrorDetails.fromThrowable(error))
            ))
            return
        }
        // don't query if user is locked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !userManager!!.isUserUnlocked) {
            // Below API N this check is skipped, so queries proceed whatever the lock state.
            val error = UserLockedException()
            callback.onResult(StatusResult.create(
                value = emptyList(),
                status = OperationResult.Other(ErrorDetails.fromThrowable(error))
            ))
            return
        }
        // launch query
        scope.launch {
            // The try covers both URI building and the provider call. codec.parseCursor yields the
            // list and status pair, and any throwable becomes an empty list with an Other status
            // after being logged twice.
            val contentAndStatus = try {
                // The codec turns the input into query parameters, which are spread into the
                // vararg of buildUri.
                val uri = codec.buildUri(store, *codec.getQueryParams(input))
                queryProvider(uri) { cursor ->
                    codec.parseCursor(cursor)
                }
            } catch (error: Throwable) {
                BranchLogger.instance.error(
                    logTag = TraceCategory.UnhandledCoroutineException,
                    msg = error.message,
                    throwable = error
                )
                BranchLog.logError(TAG, "Failed to execute query ${codec.path}", error)
                Pair(emptyList<T>(), OperationResult.Other(ErrorDetails.fromThrowable(error)))
            }
            // The callback runs on the main thread whether or not the query succeeded.
            dumpToMain(contentAndStatus, callback)
        }
    }

    // Always returns what read gives back, because every failure in the provider call is turned
    // into an error cursor rather than thrown.
    private suspend fun <T> queryProvider(uri: Uri, read: suspend (Cursor) -> T) : T {
        BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "Begin query for $uri")

        // The signal is looked up by path before the call and may be null, in which case the query
        // has no cancellation signal.
        val signal = resolver.getLatestSignalForQuery(uri.path)
        // The client is null when no provider matches, so provider?.query yields null and the
        // error cursor with the null cursor message is used.
        val provider = context.contentResolver.acquireUnstableContentProviderClient(uri)
        val cursor: Cursor = try {
            val message = "IPC query $uri"
            val trace = BranchLogger.instance.forTag(TraceCategory.ContentProviderRequests)
            var failure: String? = null
            try {
                provider?.query(
                    /* uri = */ uri,
                    /* projection = */ null,
                    /* selection = */ null,
                    /* selectionArgs = */ null,
                    /* sortOrder = */ null,
                    /* cancellationSignal = */ signal?.cancellationSignal
                ) ?: SearchCodec.errorCursor(Exception("$uri returned null cursor"))
            } catch (throwable: Throwable) {
                failure = throwable.javaClass.simpleName
                throw throwable
            } finally {
                // the trace records the failing exception type, if any
                trace.log(message + if (failure != null) " FAILING with $failure" else "")
            }
        } catch (deadObjectException: DeadObjectException) {
            // A dead provider process gives an error cursor as well, so read still runs on a
            // cursor.
            BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "A Dead Object Exception occurred on query for $uri")
            SearchCodec.errorCursor(deadObjectException)
        } catch (throwable: Throwable) {
            SearchCodec.errorCursor(throwable)
        }

        // use closes the cursor after read. Only then is the signal marked completed and the
        // client closed.
        return cursor.use { read(it) }.also {
            resolver.markQueryCompleted(signal?.key)
            provider?.close()
        }
    }

    // Runs synchronously on the calling thread, which for every caller here is the queued executor
    // task.
    private fun update(uri: Uri, content: ContentValues) {
        BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "Begin update for $uri")

        val provider = context.contentResolver.acquireUnstableContentProviderClient(uri)
        val message = "IPC update $uri ContentValues{ $content }"
        val trace = BranchLogger.instance.forTag(TraceCategory.ContentProviderRequests)
        var failure: String? = null
        // The inner finally closes the client on every path. The outer catch records the exception
        // type for the trace and rethrows anything other than DeadObjectException. -2 marks a dead
        // object.
        val rowsAffected: Int? = try {
            try {
                provider?.update(uri, content, null, null)
            } catch (deadObjectException: DeadObjectException) {
                SearchCodec.errorCursor(deadObjectException)
                -2
            } finally {
                provider?.close()
            }
        } catch (throwable: Throwable) {
            failure = throwable.javaClass.simpleName
            throw throwable
        } finally {
            trace.log(message + if (failure != null) " FAILING with $failure" else "")
        }

        // log nulls and dead objects
        if (rowsAffected == null || rowsAffected == -1) {
            // null arises only when no provider client was acquired, and a -1 row count is logged
            // the same way.
            BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "A RemoteException occurred for $uri")
        } else if (rowsAffected == -2) {
            BranchLogger.instance.info(TraceCategory.ContentProviderRequests, "A Dead Object Exception occurred on update for $uri")
        }
    }

    /**
     * Hands the result to [callback] on the main thread.
     */
    private suspend fun <T> dumpToMain(contentAndStatus: Pair<List<T>, OperationResult>, callback: StatusResultCallback<List<T>>) {
        // withContext suspends the query coroutine until the callback returns.
        withContext(Dispatchers.Main) {
            callback.onResult(StatusResult.create(contentAndStatus.first, contentAndStatus.second))
        }
    }

    /**
     * Queries can run once the user unlocked the device.
     */
    override fun isUserUnlocked(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || userManager!!.isUserUnlocked

    // Delegates to the same check that launch uses before each query.
    override fun isActive(): Boolean = checkSdkAlive()

    // Forwards to recordWithId, with linkSource as the event and source as the metadata.
    override fun recordClick(entity: SearchEntity, linkSource: String?, source: JSONObject?) =
        recordWithId(entity, linkSource, source)

    private fun enqueue(block: () -> Unit) {
        // The block runs on the executor inside guard.execWhenUnlocked, so it can be held back
        // until the guard allows it.
        if (!messageQueue.submit { guard.execWhenUnlocked { block() } }) {
            BranchLog.logInfo(TAG, "Failed to enqueue message")
        }
    }


    companion object {
        /**
         * Used as the tag for the BranchLog messages from this class.
         */
        val TAG: String = ContentProviderDelegate::class.simpleName!!
    }
}
