package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

/**
 * Puts the recents view back at rest once the gesture has gone home: no offset or scale, and no
 * gesture animation running.
 */
final class FocusableView implements Runnable {

    private final NoButtonNavbarToOverviewTouchController controller;

    FocusableView(NoButtonNavbarToOverviewTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mOverviewAnimating = false;
        controller.recentsView.setTranslationX(0f);
        controller.recentsView.setTranslationY(0f);
        controller.recentsView.setScaleX(1f);
        controller.recentsView.setScaleY(1f);
        controller.recentsView.setNoButtonToOverViewAnimationRunning(false);
    }
}
