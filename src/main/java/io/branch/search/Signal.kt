package io.branch.search

import android.os.CancellationSignal

/**
 * Pair of a key and the cancellation signal that can abandon work for it.
 */
internal data class Signal(
    val key: SignalKey,
    val cancellationSignal: CancellationSignal
)
