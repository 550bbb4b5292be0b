package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

import android.animation.ValueAnimator;

/** Each frame of the animation that settles recents in overview: the task views follow the recents view's new scale. */
final class OverviewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final NoButtonNavbarToOverviewTouchController controller;

    OverviewUpdateListener(NoButtonNavbarToOverviewTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.recentsView.applyScaleChange();
    }
}
