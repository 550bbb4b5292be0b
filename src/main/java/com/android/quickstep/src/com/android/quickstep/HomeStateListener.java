package com.android.quickstep.src.com.android.quickstep;

/**
 * Runs when a swipe home that had no launcher to animate is over: the recents view goes back to
 * its starting state.
 */
class HomeStateListener implements Runnable {
    final LauncherSwipeHandlerV2 handler;

    HomeStateListener(LauncherSwipeHandlerV2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.mRecentsView != null) {
            handler.mRecentsView.resetState();
        }
    }
}
