package com.android.quickstep.src.com.android.quickstep;

/**
 * Recents stopped scrolling to the page the gesture picked.
 */
public final class PageTransitionEndCallback implements Runnable {
    public final AbsSwipeUpHandler handler;

    public PageTransitionEndCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.gestureState.setState(GestureState.STATE_RECENTS_SCROLLING_FINISHED);
    }
}
