package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import com.android.launcher3.Launcher;
import com.android.launcher3.touch.SingleAxisSwipeDetector;

/**
 * Quick switch for the vertical bar layout, where the navigation bar stands at the side: the swipe
 * along it is vertical.
 */
public class TransposedQuickSwitchTouchController extends QuickSwitchTouchController {

    public TransposedQuickSwitchTouchController(Launcher launcher) {
        super(launcher, SingleAxisSwipeDetector.VERTICAL);
    }
}
