package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

/**
 * Two-button navigation: a swipe up from the navigation bar opens overview from home, and a swipe
 * down from there in overview goes back home.
 */
public class TwoButtonNavbarTouchController extends PortraitStatesTouchController {

    public TwoButtonNavbarTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (!detector.isIdleState()) {
            return true;
        }
        return NavBarToHomeTouchController.isFromNavBar(launcher, ev)
                && super.canInterceptTouch(ev);
    }

    @Override
    protected LauncherState getTargetState(LauncherState fromState, boolean isDragTowardPositive) {
        if (fromState == LauncherState.NORMAL && isDragTowardPositive) {
            return LauncherState.OVERVIEW;
        }
        if (fromState == LauncherState.OVERVIEW && !isDragTowardPositive) {
            return LauncherState.NORMAL;
        }
        return fromState;
    }
}
