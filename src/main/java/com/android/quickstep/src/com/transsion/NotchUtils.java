package com.android.quickstep.src.com.transsion;

import android.app.Activity;

/**
 * The notch as recents lays out around it: in landscape the notch sits at a side edge (an island
 * beside the tasks), and the task area leaves its inset out.
 */
public class NotchUtils {

    /** The notch inset recents last laid out with, in pixels (0 before the first layout). */
    public static int RECENT_NOTCH_HEIGHT;

    /** Whether the display is turned to landscape and has a notch, now at a side edge. */
    public static boolean isIslandNotch(Activity activity) {
        return DisplayCutoutHelper.isRotatedLandscape(activity)
                && DisplayCutoutHelper.getCutoutInset(activity) > 0;
    }

    /** Whether the window keeps out of the notch area, so layouts subtract its inset. */
    public static boolean hasNotchOffset() {
        return DisplayCutoutHelper.shouldAvoidCutout();
    }

    public static int getNotchOffset(Activity activity) {
        RECENT_NOTCH_HEIGHT = Math.max(0, DisplayCutoutHelper.getCutoutInset(activity));
        return RECENT_NOTCH_HEIGHT;
    }
}
