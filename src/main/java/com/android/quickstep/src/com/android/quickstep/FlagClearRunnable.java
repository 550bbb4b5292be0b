/*
 * When run, adds the state flag 65536 to the handler's state dispatcher through its UI-thread
 * entry point.
 */
package com.android.quickstep.src.com.android.quickstep;

public final class FlagClearRunnable implements Runnable {

    public final AbsSwipeUpHandler handler;

    @Override
    public final void run() {
        handler.mStateDispatcher.addStateOnUiThread(65536);
    }

    public FlagClearRunnable(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }
}
