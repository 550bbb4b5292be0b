package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;

/**
 * Quick switch in gesture navigation: the sideways swipe along the gesture handle, unless the
 * launcher blocks touches from the system navigation now.
 */
public class NoButtonQuickSwitchTouchController extends QuickSwitchTouchController {

    public NoButtonQuickSwitchTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        return !mLauncher.isTouchBlocked() && super.canInterceptTouch(ev);
    }
}
