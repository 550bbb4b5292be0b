/*
 * Scroll listener that reapplies the swipe-up handler's shift on every view-tree scroll, except
 * when the gesture's end target is home.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.ViewTreeObserver;

public final class RecentsScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final AbsSwipeUpHandler handler;

    @Override
    public final void onScrollChanged() {
        AbsSwipeUpHandler handler = this.handler;
        // Once the gesture is heading home, scrolls leave the shift untouched.
        if (handler.gestureState.getEndTarget() != GestureState.GestureEndTarget.HOME) {
            handler.applyShift();
        }
    }

    public RecentsScrollListener(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }
}
