package com.android.quickstep.src.com.android.quickstep;

import android.animation.TimeInterpolator;

import com.android.launcher3.Utilities;

/**
 * Ends the launcher's transition where the swipe left it: every fraction maps to the current
 * shift, so jumping to the end changes nothing on screen.
 */
public final class EndInterpolator implements TimeInterpolator {
    public final AbsSwipeUpHandler handler;

    public EndInterpolator(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final float getInterpolation(float input) {
        return Utilities.boundToRange(handler.animatedFloat.value, 0, 1);
    }
}
