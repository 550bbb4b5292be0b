package com.android.quickstep.src.com.android.quickstep;

/**
 * Runs when the recents animation finished into recents: the current task is done with (65536).
 */
public final class InvisibleTaskFinishedCallback implements Runnable {
    public final AbsSwipeUpHandler handler;

    public InvisibleTaskFinishedCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.mStateDispatcher.addStateOnUiThread(65536);
    }
}
