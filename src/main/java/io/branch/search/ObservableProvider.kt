/*
 * Exposes a Room table as LiveData. observe creates an empty MutableLiveData and registers an
 * InvalidationTracker observer for the named table. Each invalidation posts a fresh read through
 * the background runner, and the rows are posted to the LiveData while the database is open. If
 * registration throws IllegalArgumentException, it is retried on the coroutine scope with
 * exponentially growing delays, up to RETRIES extra attempts.
 */
package io.branch.search

import android.database.SQLException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import kotlin.math.exp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Live data wrapper for room observables
 */
internal class ObservableProvider(
    private val roomDatabase: RoomDatabase,
    private val scope: CoroutineScope,
    private val mRunner: BackgroundHandler,
) {

    fun <T : TableRow> observe(
        tableName: String,
        readMethod: () -> List<T>
    ): LiveData<List<T>> {
        // Holds no value at first: nothing is emitted until the table is first invalidated.
        val data = MutableLiveData<List<T>>()

        addObserverToStream(
            data,
            tableName,
            readMethod,
            RETRIES
        )

        return data
    }

    private fun <T : TableRow> addObserverToStream(
        data: MutableLiveData<List<T>>,
        tableName: String,
        readMethod: () -> List<T>,
        retries: Int,
    ) {
        /*
         * Registering the observer may fail with an IllegalArgumentException.
         * Retry after a backoff delay while retries remain.
         */
        try {
            val observer = object : InvalidationTracker.Observer(tableName) {
                override fun onInvalidated(tables: Set<String>) {
                    // The read runs on mRunner rather than inside the invalidation callback.
                    mRunner.post { postQueryResult(data, readMethod) }
                }
            }

            roomDatabase.invalidationTracker.addObserver(observer)
        } catch (e: IllegalArgumentException) {
            BranchLog.logException("SafeRoomObservableProvider.getObservable", e)

            // When retries reaches 0, the failure is only logged, and the returned LiveData never
            // receives a value.
            if (retries > 0) {
                scope.launch {
                    val interruptionTime = backoffDelay(retries)
                    BranchLog.logInfo("SafeRoomObservableProvider.getObservable", "Retrying with delay: $interruptionTime")
                    delay(interruptionTime)
                    addObserverToStream(
                        data,
                        tableName,
                        readMethod,
                        retries - 1
                    )
                }
            }
        }
    }

    /*
     * InvalidationTracker.Observer provides the set of 'tables' that were modified, but not the
     * contents, so requests the data
     */
    private fun <T : TableRow> postQueryResult(
        data: MutableLiveData<List<T>>,
        readMethod: () -> List<T>
    ) {
        try {
            if (roomDatabase.isOpen) {
                // A closed database skips the read. An SQLException during the read is logged and
                // leaves the last posted value in place.
                data.postValue(readMethod().toList())
            }
        } catch (e: SQLException) {
            BranchLog.logException("SafeRoomObservableProvider.getObservable", e)
        }
    }

    companion object {
        fun backoffDelay(retriesRemaining: Int): Long {
            // retriesRemaining counts down from RETRIES, so the delays grow: 3 gives 500*e^0 = 500
            // ms, 2 gives 500*e^1, about 1359 ms, and 1 gives 500*e^2, about 3694 ms, truncated by
            // toLong.
            return (500 * exp((3 - retriesRemaining).toDouble())).toLong()
        }
    }
}

private const val RETRIES = 3
