/*
 * Frame loop that keeps the recents view's scroll moving during a swipe. Each run may call
 * computeScroll and then posts a fresh instance for the next animation frame. The loop stops once
 * recents scrolling has finished, state bit 128 is set in the handler's dispatcher, or the gesture
 * is canceled.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.View;

public final /* synthetic */ class ScrollComputeRunnable implements Runnable {
    public final /* synthetic */ AbsSwipeUpHandler handler;

    public /* synthetic */ ScrollComputeRunnable(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }

    @Override
    public final void run() {
        AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        if (absSwipeUpHandler.gestureState.hasState(GestureState.STATE_RECENTS_SCROLLING_FINISHED)
                || absSwipeUpHandler.mStateDispatcher.hasState(128) || absSwipeUpHandler.mCanceled) {
            return;
        }
        // A visible view is left alone here; computeScroll is called by hand only while the view
        // is not visible.
        if (absSwipeUpHandler.mRecentsView != null && absSwipeUpHandler.mRecentsView.getVisibility() != View.VISIBLE) {
            absSwipeUpHandler.mRecentsView.computeScroll();
        }
        if (absSwipeUpHandler.mRecentsView != null) {
            // A new runnable is posted every frame, so the loop ends only through the early return
            // above or when mRecentsView is null.
            absSwipeUpHandler.mRecentsView.postOnAnimation(new ScrollComputeRunnable(absSwipeUpHandler));
        }
    }
}
