/*
 * Binds to the search service and passes each connection event to a single listener. A non-null
 * binder is wrapped as an IBranchSearchService and delivered as a result, while null binders, lost
 * connections and dead bindings become failure, stop and death callbacks.
 */
package io.branch.search

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import io.branch.search.internal.multiprocess.BranchSearchService

internal class SearchServiceBinder(private val context: Context) : Controller {

    private val connection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName?) = listener.onBindingDied()

        override fun onNullBinding(name: ComponentName?) = listener.onFailed()

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            if (binder == null) onNullBinding(name) else {
                val searchService = IBranchSearchService.Stub.asInterface(binder)
                listener.onResult(searchService)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) = listener.onStopped()
    }

    override fun bind() = context.bindService(BranchSearchService.createIntent(context), connection, Context.BIND_AUTO_CREATE)

    override fun stop() = context.unbindService(connection)

    override fun setListener(listener: Controller.Listener) {
        this.listener = listener
    }

    /**
     * Must be set through setListener before bind, since any callback that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: Controller.Listener
}
