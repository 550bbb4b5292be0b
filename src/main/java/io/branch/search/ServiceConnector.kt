package io.branch.search

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * A class that manages the connection status (am I connected? should we reconnect?) and the promise
 * of delivering an IBranchSearchService via suspend function to its client.
 */
class ServiceConnector(val binding: Controller) {
    /**
     * Guards bound, closed and serviceDeferred; connect() and disconnect() must only be called
     * while it is held.
     */
    private val mutex = Mutex()

    @Volatile
    private var bound = false

    @Volatile
    private var closed = false

    @Volatile
    private var serviceDeferred = CompletableDeferred<IBranchSearchService>()

    val isBound
        get() = bound

    val isClosed
        get() = closed

    init {
        binding.setListener(object : Controller.Listener {
            // After close() every callback does nothing, since closed is checked under the same
            // mutex.
            override fun onBindingDied() = runBlocking {
                mutex.withLock {
                    if (isClosed) return@runBlocking

                    // the service was already delivered, so disconnect and reconnect
                    if (serviceDeferred.isCompleted) {
                        // connect() swaps in a fresh deferred, so the next result replaces the one
                        // already delivered.
                        disconnect()
                        connect()
                        return@runBlocking
                    }

                    // restart the binding
                    binding.stop()
                    binding.bind()

                    Unit
                }
            }

            override fun onStopped() = runBlocking {
                mutex.withLock {
                    if (isClosed) return@runBlocking

                    // we have a new fresh deferred for a new future service result
                    serviceDeferred = CompletableDeferred()
                    Unit
                }
            }

            override fun onFailed() = runBlocking {
                mutex.withLock {
                    if (isClosed) return@runBlocking

                    // fail the service deferred and drop the connection
                    serviceDeferred.completeExceptionally(
                        SearchException(
                            "Binder service possibly disabled"
                        )
                    )
                    // Fails the deferred first so waiting getService() calls return null, then
                    // drops the binding.
                    disconnect()
                }
            }

            override fun onResult(svc: IBranchSearchService) = runBlocking {
                mutex.withLock {
                    if (isClosed) return@runBlocking

                    serviceDeferred.complete(svc)
                    Unit
                }
            }
        })
    }

    /**
     * Suspends until an IBranchSearchService is available; returns null when closed or when the
     * connection failed.
     */
    suspend fun getService(): IBranchSearchService? = withContext(Dispatchers.Default) {
        var service: IBranchSearchService? = null

        // Only the connect step holds the mutex; awaiting under it would block onResult, which
        // needs the mutex to complete the deferred.
        mutex.withLock {
            if (isClosed) return@withContext null
            if (!isBound) connect()
            Unit
        }

        try {
            service = serviceDeferred.await()
        } catch (e: Exception) {
            // so if connections failed or something then assume we don't have a service
        }

        service
    }

    /**
     * Fail whatever we have left and do not allow binding anymore.
     */
    fun close() = runBlocking {
        mutex.withLock {
            if (isClosed) return@runBlocking

            // Fails pending waiters before unbinding; closed is set last so later callbacks and
            // getService() calls return early.
            serviceDeferred.completeExceptionally(SearchException("Connection has been closed"))
            disconnect()
            closed = true
            Unit
        }
    }

    fun connect() {
        assert(mutex.isLocked)

        if (isBound) return
        // A new deferred keeps an earlier failure or service from being returned again.
        serviceDeferred = CompletableDeferred()
        bound = binding.bind()

        // Failing at once makes waiters get null instead of suspending with no callback to come.
        if (!isBound) {
            // the service couldn't start
            serviceDeferred.completeExceptionally(
                SearchException(
                    "The service does not exist, is this service disabled?"
                )
            )
        }
    }

    fun disconnect() {
        assert(mutex.isLocked)

        binding.stop()
        bound = false
    }
}
