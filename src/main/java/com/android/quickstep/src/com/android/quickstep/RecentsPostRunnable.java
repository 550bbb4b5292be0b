/*
 * Posts an EnableTaskAlphaRunnable for the given recents view and state manager onto the view's
 * message queue.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

public final class RecentsPostRunnable implements Runnable {

    public final RecentsView recentsView;
    public final StateManager stateManager;

    @Override
    public final void run() {
        RecentsView view = recentsView;
        StateManager manager = stateManager;
        // Posting instead of calling defers the work to a later pass of the view's UI thread loop.
        view.post(new EnableTaskAlphaRunnable(manager, view));
    }

    public RecentsPostRunnable(RecentsView recentsView, StateManager stateManager) {
        this.recentsView = recentsView;
        this.stateManager = stateManager;
    }
}
