/*
 * Shared FrameListener that does no work per frame, for callers that need a listener but have
 * nothing to run on each frame.
 */
package com.android.quickstep.src.com.android.quickstep;

public final class NoOpFrameListener implements ActiveTaskHolder.FrameListener {

    public static final NoOpFrameListener INSTANCE = new NoOpFrameListener();

    private NoOpFrameListener() {
    }

    @Override
    public final void onFrame(long frameTime) {
        float scaleThreshold = AbsSwipeUpHandler.SCALE_THRESHOLD;
    }
}
