package com.transsion.xlauncher.gesture;

import android.view.GestureDetector;

/**
 * The gestures that LauncherGestureDetector recognizes besides taps and flings. Each returns
 * whether it was handled; by default none is.
 */
public class GestureListener extends BaseGestureListener {

    public boolean onTwoFingerSwipeUp() {
        return false;
    }

    public boolean onTwoFingerSwipeDown() {
        return false;
    }

    public boolean onPinchIn() {
        return false;
    }

    public boolean onPinchOut() {
        return false;
    }

    public boolean onClockwiseGesture() {
        return false;
    }

    public boolean onCounterClockwiseGesture() {
        return false;
    }

    /**
     * The finger let go of a follow-hands drag at the given progress and vertical velocity.
     */
    public boolean onFollowHandsRelease(float percent, float velocity) {
        return false;
    }
}
