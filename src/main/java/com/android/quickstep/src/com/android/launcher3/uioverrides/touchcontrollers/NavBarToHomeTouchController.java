package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

/**
 * Gesture navigation: a swipe up that starts on the navigation bar while all apps or overview is
 * shown takes the launcher home.
 */
public class NavBarToHomeTouchController extends PortraitStatesTouchController {

    public NavBarToHomeTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (!detector.isIdleState()) {
            return true;
        }
        return isFromNavBar(launcher, ev) && !launcher.isInState(LauncherState.NORMAL)
                && super.canInterceptTouch(ev);
    }

    @Override
    protected LauncherState getTargetState(LauncherState fromState, boolean isDragTowardPositive) {
        return isDragTowardPositive && fromState != LauncherState.NORMAL
                ? LauncherState.NORMAL : fromState;
    }

    /** Whether the touch went down in the bottom inset, where the navigation bar lies. */
    static boolean isFromNavBar(Launcher launcher, MotionEvent ev) {
        int height = launcher.getDragLayer().getHeight();
        return ev.getY() >= height - launcher.getDeviceProfile().getInsets().bottom;
    }
}
