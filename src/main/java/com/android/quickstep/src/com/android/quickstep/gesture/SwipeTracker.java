package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows one finger from its down to its up: how far it went up, and whether that passed the
 * touch slop. The simple gesture consumers decide with it what a swipe did.
 */
final class SwipeTracker {

    private final float touchSlop;
    private float downX;
    private float downY;
    private float upDistance;
    private boolean passedSlop;

    SwipeTracker(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes the event; returns its masked action. */
    int track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            upDistance = 0;
            passedSlop = false;
        } else {
            upDistance = downY - ev.getY();
            float dx = ev.getX() - downX;
            if (!passedSlop && Math.hypot(dx, upDistance) > touchSlop) {
                passedSlop = true;
            }
        }
        return action;
    }

    /** How far the finger went up (negative: down). */
    float getUpDistance() {
        return upDistance;
    }

    boolean passedSlop() {
        return passedSlop;
    }

    /** Whether the swipe went up by more than the share of the given length. */
    boolean isSwipeUp(float length, float share) {
        return passedSlop && upDistance > length * share;
    }
}
