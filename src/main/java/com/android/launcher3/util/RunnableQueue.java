/*
 * Holds runnables until executeAll, then runs them in enqueue order and afterwards runs any new
 * ones on the spot. The queue is one-shot: executeAll marks it destroyed, and nothing resets that
 * flag.
 */
package com.android.launcher3.util;

import android.os.Trace;

import java.util.ArrayList;

public class RunnableQueue {
    // Runnables waiting until executeAll is called
    private ArrayList<Runnable> pending = null;
    private boolean destroyed = false;

    public void enqueue(Runnable runnable) {
        // Null runnables are dropped silently.
        if (runnable == null) {
            return;
        }
        if (destroyed) {
            runnable.run();
            return;
        }
        // The list is created lazily, so a queue that never receives work allocates nothing.
        if (pending == null) {
            pending = new ArrayList<>();
        }
        pending.add(runnable);
    }

    /**
     * Executes all the pending calls; later runnables are run immediately
     */
    public void executeAll() {
        // Set before draining, so a runnable that enqueues more work during the loop has that work
        // run at once instead of added to the list being iterated.
        destroyed = true;

        SystemTrace traceStart = SystemTrace.INSTANCE;
        Trace.beginSection("executeAllAndDestroy");

        if (pending != null) {
            ArrayList<Runnable> pendingRunnables = pending;
            pending = null;

            int count = pendingRunnables.size();
            for (int i = 0; i < count; i++) {
                pendingRunnables.get(i).run();
            }
        }

        SystemTrace traceEnd = SystemTrace.INSTANCE;
        Trace.endSection();
    }
}
