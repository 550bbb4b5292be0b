package com.bravotix.zeroscreen.activity.player.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the video list's player.
 */
public final class Utils {
    private Utils() {
    }

    /** Takes the view out of its parent, so that it can be added to another. */
    public static void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
