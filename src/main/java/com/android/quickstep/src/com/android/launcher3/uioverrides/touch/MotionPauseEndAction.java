package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

/** Ends the animation that brings recents in at the motion pause: the drag moves it again. */
final class MotionPauseEndAction implements Runnable {

    private final NoButtonNavbarToOverviewTouchController controller;

    MotionPauseEndAction(NoButtonNavbarToOverviewTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mOverviewAnimating = false;
        controller.recentsView.applyScaleChange();
    }
}
