package io.branch.search

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Proxy to the service, bound through a [ServiceConnector].
 */
internal class BncServiceProxy internal constructor(
    internal var connector: ServiceConnector
) {

    internal companion object {
        internal val TAG = BncServiceProxy::class.simpleName!!
    }

    /**
     * Binding starts in the background at construction; a failed bind is only logged.
     */
    init {
        // forces the connection to be resolved as soon as possible
        scope.launch(Dispatchers.Default) {
            connector.getService() ?: Log.wtf(TAG, "Failed to bind to service")
        }
    }

    internal fun unbind() {
        connector.close()
    }

    internal fun isBound() = connector.isClosed

    /**
     * If the connector is still open at collection, this logs a warning and closes it.
     */
    protected fun finalize() {
        if (!isBound()) {
            Log.w(TAG, "$TAG was not properly released")
            unbind()
        }
    }
}
