package io.branch.search

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 *  @suppress
 *
 *  A scheduler implementation that runs each block while holding the given lock, so that blocks
 *  submitted to it can only execute one at a time.
 */
internal class LockedExecutor(val lock: ReentrantLock) : Scheduler {
    /**
     * Runs the block synchronously on the caller's thread. Because the lock is reentrant, a nested
     * schedule on the same thread does not deadlock.
     */
    override fun schedule(block: () -> Unit) {
        lock.withLock { block() }
    }
}
