package com.android.quickstep.src.com.android.quickstep.util;

import android.view.Surface;

import com.android.launcher3.util.DisplayController;

/**
 * Tells how the screen is turned, for the gestures that read a swipe along the navigation bar's
 * axis: landscape (turned left, bar on the right) and seascape (turned right, bar on the left).
 */
public class RotationHelper {

    private final int rotation;

    public RotationHelper(DisplayController.NavigationMode mode, DisplayController.Info info) {
        this.rotation = info.rotation;
    }

    public boolean isLandscape() {
        return rotation == Surface.ROTATION_90;
    }

    public boolean isSeascape() {
        return rotation == Surface.ROTATION_270;
    }
}
