/*
 * Runnable that refreshes RecentsView's cached memorySize field from getMemorySize().
 * RecentsTaskListRunnable later reads that cached value.
 */
package com.android.quickstep.src.com.android.quickstep.views;

public final class MemorySizeUpdateRunnable implements Runnable {
    public final RecentsView recentsView;

    @Override
    public final void run() {
        RecentsView recentsView = this.recentsView;
        recentsView.memorySize = recentsView.getMemorySize();
    }

    public MemorySizeUpdateRunnable(RecentsView recentsView) {
        this.recentsView = recentsView;
    }
}
