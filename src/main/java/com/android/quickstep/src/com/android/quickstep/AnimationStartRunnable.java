/*
 * Ends a swipe gesture on the handler when run, passing zero velocity, two freshly made zero
 * points and 0, so no caller shares the point objects.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.PointF;

public final class AnimationStartRunnable implements Runnable {

    public final AbsSwipeUpHandler handler;

    @Override
    public final void run() {
        handler.onTranGestureEnded(0.0f, new PointF(), new PointF(), 0);
    }

    public AnimationStartRunnable(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }
}
