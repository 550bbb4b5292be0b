package com.android.launcher3.touch;

import com.android.launcher3.ScreenPageDefaults;

/**
 * The page layout of a screen turned sideways (landscape at 90 degrees, seascape at 270): pages
 * run along the screen's long side, which is the vertical axis of the turned view.
 */
public class LandscapePageHandler extends ScreenPageDefaults {

    public LandscapePageHandler(float degreesRotated) {
        super(VERTICAL, degreesRotated);
    }
}
