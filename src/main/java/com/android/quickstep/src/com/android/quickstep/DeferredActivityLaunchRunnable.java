package com.android.quickstep.src.com.android.quickstep;

/**
 * The activity asked to launch something while the gesture still runs: the recents animation is
 * finished to home first.
 */
public final class DeferredActivityLaunchRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public DeferredActivityLaunchRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.mTaskAnimationManager.finishRunningRecentsAnimation(true);
    }
}
