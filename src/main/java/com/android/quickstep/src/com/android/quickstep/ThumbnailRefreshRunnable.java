package com.android.quickstep.src.com.android.quickstep;

/**
 * Posted with a delay after a new thumbnail was set: if the frame that shows it never came, the
 * screenshot counts as captured (4096) anyway.
 */
public final class ThumbnailRefreshRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public ThumbnailRefreshRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!handler.mStateDispatcher.hasState(4096)) {
            handler.mStateDispatcher.addStateOnUiThread(4096);
        }
    }
}
