/*
 * Runs an optional callback and then calls RecentsView.onRunnableFinished. A null callback is
 * skipped, so the finish call still happens.
 */
package com.android.quickstep.src.com.android.quickstep.views;

public final class RunThenFinishRunnable implements Runnable {
    public final RecentsView recentsView;

    public final Runnable onDone;

    @Override
    public final void run() {
        final RecentsView recentsView = this.recentsView;
        final Runnable runnable = this.onDone;
        if (runnable != null) {
            runnable.run();
        }
        // This is reached only after the callback returns. If the callback throws, RecentsView is
        // not told.
        recentsView.onRunnableFinished();
    }

    public RunThenFinishRunnable(RecentsView recentsView, Runnable runnable) {
        this.recentsView = recentsView;
        this.onDone = runnable;
    }
}
