package com.bravotix.zeroscreen.view.consecutivescroller;

import android.view.View;

/**
 * Scroll checks shared by the nested scrolling layouts of the feeds.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Whether the view can still scroll in the direction (negative: towards its top). A missing
     * view can't.
     */
    public static boolean canScrollVertically(View view, int direction) {
        return view != null && view.canScrollVertically(direction);
    }
}
