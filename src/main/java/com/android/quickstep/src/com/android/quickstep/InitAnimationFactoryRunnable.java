package com.android.quickstep.src.com.android.quickstep;

/**
 * Builds the activity's transition for the gesture (for every end target but home).
 */
public final class InitAnimationFactoryRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public InitAnimationFactoryRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.initAnimationFactory();
    }
}
