/*
 * Classifies a touch gesture as horizontal, vertical or undecided from its displacement since the
 * down point, and latches the first decision for the rest of the gesture. setScrollDown must be
 * called on each down event to store the origin and clear the latch. isScrollH, isScrollV and the
 * two-argument getScrollDirection then measure from that origin.
 */
package com.bravotix.zeroscreen.util;

import android.view.View;

public class ScrollDirectionUtil {

    public static final int DIRECTION_NO = -1;
    public static final int DIRECTION_H = 0;
    public static final int DIRECTION_V = 1;
    public int mDirectionType = DIRECTION_NO;
    /**
     * Minimum displacement along the dominant axis, exclusive, in the same units as the
     * coordinates.
     */
    private static final int SURPLUS_DISTANCE = 5;

    private float mDownX;
    private float mDownY;

    public int getScrollDirection(float originalX, float originalY, float newX, float newY) {
        // Once H or V is set, it is returned unchanged until setScrollDown or setInitialValue is
        // called. NO is never latched, so small moves are checked again.
        if(mDirectionType != DIRECTION_NO) {
            return mDirectionType;
        }

        if (originalX == newX && originalY == newY) {
            return DIRECTION_NO;
        }

        float distanceX = newX - originalX;
        float distanceY = newY - originalY;

        float absX = Math.abs(distanceX);
        float absY = Math.abs(distanceY);

        // E.g. down at (0,0) and a move to (8,3): 8 > 3 and 8 > 5 gives H. A move to (3,2), or a
        // tie such as (6,6), gives NO.
        if (absX > absY && absX > SURPLUS_DISTANCE) {
            mDirectionType = DIRECTION_H;
        } else if (absX < absY && absY > SURPLUS_DISTANCE) {
            mDirectionType = DIRECTION_V;
        } else {
            mDirectionType = DIRECTION_NO;
        }

        return mDirectionType;
    }

    public boolean isScrollH(float newX, float newY) {
        if (getScrollDirection(newX, newY) == DIRECTION_H) {
            return true;
        }
        return false;
    }

    public boolean isScrollV(float newX, float newY) {
        if (getScrollDirection(newX, newY) == DIRECTION_V) {
            return true;
        }
        return false;
    }

    public void setInitialValue() {
        mDirectionType = DIRECTION_NO;
    }

    public void setScrollDown(float x, float y) {
        setInitialValue();
        mDownX = x;
        mDownY = y;
    }

    public int getScrollDirection(float newX, float newY) {
        return getScrollDirection(mDownX, mDownY, newX, newY);
    }

    /**
     * True for an RTL layout when distanceX is positive and the view cannot scroll further toward
     * negative x. isScrollRight mirrors this for LTR with a negative distanceX.
     */
    public static boolean isScrollLeft(float distanceX, View view) {
        return Utils.isRtl() && (distanceX > 0) && !view.canScrollHorizontally(-1);
    }

    public static boolean isScrollRight(float distanceX, View view) {
        return !Utils.isRtl() && distanceX < 0 && !view.canScrollHorizontally(1);
    }
}
