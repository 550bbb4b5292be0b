/*
 * Applies a pending layout rotation to the recents view, then replays its layout animation.
 */
package com.android.quickstep.src.com.android.quickstep.views;

public final class LayoutRotationRunnable implements Runnable {
    public final RecentsView recentsView;
    public final int rotation;

    public LayoutRotationRunnable(RecentsView recentsView, int rotation) {
        this.recentsView = recentsView;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        RecentsView recentsView = this.recentsView;
        // The display rotation is read when run executes, not when the runnable is created. The
        // controller update follows the rotation change, and the animation, built with false, is
        // created last.
        recentsView.setLayoutRotation(this.rotation, recentsView.orientationState.getDisplayRotation());
        recentsView.recentsModel.getLayoutController().update();
        recentsView.createLayoutAnimation(false).start();
    }
}
