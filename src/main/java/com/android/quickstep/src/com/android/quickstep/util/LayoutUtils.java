package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ScreenPageDefaults;
import com.android.quickstep.src.com.android.quickstep.SysUINavigationMode;

/** Distances of the swipe from home to overview. */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * How far a swipe travels from home to overview: one workspace row; with gestures the
     * navigation bar inset is already part of the swipe.
     */
    public static float getDefaultSwipeHeight(Context context, DeviceProfile dp) {
        float swipeHeight = dp.cellHeightPx;
        if (SysUINavigationMode.getMode(context) == SysUINavigationMode.Mode.NO_BUTTON) {
            swipeHeight -= dp.getInsets().bottom;
        }
        return swipeHeight;
    }

    /** How far the bottom of the task tracks the shelf: the hotseat bar and the bottom inset. */
    public static int getShelfTrackingDistance(Context context, DeviceProfile dp,
            ScreenPageDefaults orientationHandler) {
        return dp.hotseatBarSizePx + dp.getInsets().bottom;
    }
}
