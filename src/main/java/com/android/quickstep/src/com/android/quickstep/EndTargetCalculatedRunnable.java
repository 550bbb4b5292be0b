package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

/**
 * The gesture's end target is set: the finger is up, so the small window target that a drag
 * below its scale shows over recents goes away.
 */
public final class EndTargetCalculatedRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public EndTargetCalculatedRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        RecentsView recentsView = handler.mRecentsView;
        if (recentsView != null) {
            recentsView.setSmallWindowIconShown(false);
        }
    }
}
