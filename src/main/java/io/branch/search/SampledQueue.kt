package io.branch.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Waits for actions to happen, and attempts to skip those that happen too close together.
 */
class SampledQueue(
  coolDownMs: Long, bufferCapacity: Int, scope: CoroutineScope
) {

  private val mutex: Mutex = Mutex()
  private var accepting = true

  /**
   * When the buffer is full the oldest pending action is dropped, so emit never suspends.
   */
  private val samples = MutableSharedFlow<() -> Unit>(
    extraBufferCapacity = bufferCapacity,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  /**
   * Waits for requests to get sampled.
   */
  init {
    // Only the latest action in each coolDownMs window runs. Earlier actions in that window are
    // skipped.
    samples.sample(coolDownMs).map { it() }.launchIn(scope)
  }

  /**
   * Blocks the calling thread until the emit returns. The mutex serialises concurrent adds.
   */
  fun add(action: () -> Unit) = runBlocking {
    mutex.withLock { if (accepting) samples.emit(action) }
  }
}
