/*
 * Deferred call that applies the side-app-lock blur to a task view's first thumbnail. The icon and
 * text blur settings are read from the view when it runs.
 */
package com.android.quickstep.src.com.android.quickstep.views;

public final class BlurEffectRunnable implements Runnable {
    public final TaskView taskView;

    public final boolean blurEnabled;

    public final boolean animated;

    @Override
    public final void run() {
        final TaskView taskView = this.taskView;
        boolean blurEnabled = this.blurEnabled;
        boolean animated = this.animated;
        // Only index 0 of getThumbnails() is used. The second argument is fixed at false, while
        // blurEnabled and animated come from the constructor.
        taskView.setBlurEffectBySideAppLock(taskView.getThumbnails()[0], false, blurEnabled, taskView.blurTaskIcon, taskView.blurTaskText, animated);
    }

    public BlurEffectRunnable(TaskView taskView, boolean blurEnabled, boolean animated) {
        this.taskView = taskView;
        this.blurEnabled = blurEnabled;
        this.animated = animated;
    }
}
