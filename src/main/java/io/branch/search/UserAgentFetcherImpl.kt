package io.branch.search

import android.content.Context
import android.webkit.WebSettings
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Grab and keep (as key) the User Agent for the current webview, with a retry.
 *
 * @param context to fetch the default user agent
 * @param onFetched callback to return the value when it is available
 */
internal class UserAgentFetcherImpl(
    private val context: Context,
    scope: CoroutineScope = io.branch.search.scope,
    onFetched: (value: String) -> Unit = {},
) : Keyed {

    // key reads this reference while job may still be writing it.
    private val userAgentRef = AtomicReference<String>()

    /**
     * Returns the [userAgentRef] value, which may be null until it is fetched on [job]
     */
    override fun getKey(): String? = userAgentRef.get()

    // The fetch starts at construction, so key is null until the first attempt finishes.
    private val job: Job = scope.launch {
        userAgentRef.set(this@UserAgentFetcherImpl.fetchUserAgent())

        var retryCount = 0
        // A blank value also triggers a retry. This means one attempt plus up to 3 retries 30
        // minutes apart, so at most 90 minutes of waiting.
        while (userAgentRef.get().isNullOrBlank() && retryCount < RETRIES) {
            delay(RETRY_INTERVAL)

            userAgentRef.set(this@UserAgentFetcherImpl.fetchUserAgent())
            retryCount += 1
        }

        // Only a null result is logged here. A blank one is neither logged nor passed to
        // onFetched.
        if (userAgentRef.get() == null) {
            BranchLogger.instance.error(
                TraceCategory.UserAgentFetch,
                "Failed to get a user agent after $retryCount attempts"
            )
        }

        // if we got a good value then report it
        if (!userAgentRef.get().isNullOrBlank()) {
            // onFetched runs at most once, and only with a non-blank value.
            onFetched(userAgentRef.get())
        }
    }

    /*
     * Returns null if the user agent could not be fetched. The call is traced, together with the
     * name of the failure, if any.
     */
    private fun fetchUserAgent(): String? =
        try {
            val trace = BranchLogger.instance.forTag(TraceCategory.UserAgentFetch)
            var failure: String? = null
            try {
                WebSettings.getDefaultUserAgent(context)
            } catch (t: Throwable) {
                failure = t.javaClass.simpleName
                // The rethrow lets finally record the failure name and lets the outer catch turn
                // it into null. Throwables that are not Exceptions escape the outer catch.
                throw t
            } finally {
                // The call is traced on both success and failure.
                trace.log("WebSettings.getDefaultUserAgent" + (if (failure != null) " FAILING with $failure" else ""))
            }
        } catch (e: Exception) {
            BranchLog.logException("fetchUserAgent", e)
            null
        }

    private companion object {
        /**
         * 60 * 30 * 1000 = 1,800,000 ms.
         */
        private const val RETRY_INTERVAL = 60 * 30 * 1000L // 30 minutes
        private const val RETRIES = 3
    }
}
