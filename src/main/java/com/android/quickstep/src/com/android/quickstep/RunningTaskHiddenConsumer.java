/*
 * Maps a Boolean result onto the running task's visibility in the handler's RecentsView. The value
 * is inverted before setRunningTaskHidden, so true shows the task and false hides it.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

import java.util.function.Consumer;

public final class RunningTaskHiddenConsumer implements Consumer {
    public final AbsSwipeUpHandler handler;

    public RunningTaskHiddenConsumer(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        Boolean bool = (Boolean) obj;
        RecentsView recentsView = absSwipeUpHandler.mRecentsView;
        // When the handler has no RecentsView, nothing is changed.
        if (recentsView != null) {
            recentsView.setRunningTaskHidden(!bool.booleanValue());
        }
    }
}
