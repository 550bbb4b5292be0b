/*
 * Runs a suspending block under a timeout, blocking the calling thread, and turns what it returns
 * into a Cursor through the query codec. Any failure, timeout included, cancels the signal and
 * produces an empty list paired with an outcome built from the error.
 */
package io.branch.search

import android.database.Cursor
import androidx.core.os.CancellationSignal
import io.branch.search.internal.multiprocess.BncContentProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import android.os.Parcelable

internal fun <T : Parcelable> runQueryBlock(
    query: SearchCodec<*, *, *>,
    timeoutMillis: Int,
    block: suspend () -> List<T>,
    cancellationSignal: CancellationSignal?
): Cursor = runBlocking {
    val (results, result) =
        try {
            withTimeout(timeoutMillis.toLong()) {
                block()
            } to null
        } catch (e: Throwable) {
            cancellationSignal?.cancel()
            emptyList<T>() to OperationResult.fromThrowable(e)
        }

    query.buildCursor(results, result).also {
        // Only timeout cancellations are logged, and other failures reach the caller through the
        // cursor alone.
        if (result?.wasCancelled(RequestOutcome.Timeout) == true) {
            BranchLog.logInfo(
                BncContentProvider::class.java.simpleName,
                "Cancelled query for ${query.path} after $timeoutMillis" + "ms."
            )
        }
    }
}
