package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

import android.animation.ValueAnimator;

/** Each frame of the animation that brings recents in at the motion pause: the task views follow the recents view's new scale. */
final class MotionPauseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final NoButtonNavbarToOverviewTouchController controller;

    MotionPauseUpdateListener(NoButtonNavbarToOverviewTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.recentsView.applyScaleChange();
    }
}
