package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

import java.util.function.Consumer;

/**
 * The swipe up into recents reached its end (state bit 262144): the tasks now shown get their
 * content and overlays.
 */
public final class SwipeUpEndListener implements Consumer<Boolean> {
    public final AbsSwipeUpHandler handler;

    public SwipeUpEndListener(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Boolean reached) {
        RecentsView recentsView = handler.mRecentsView;
        if (reached && recentsView != null) {
            recentsView.onRecentsLaunchAnimationEnd();
        }
    }
}
