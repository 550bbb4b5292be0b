/*
 * Re-applies the current launcher state with the recents view's task alpha animation enabled.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

public final class EnableTaskAlphaRunnable implements Runnable {
    public final RecentsView recentsView;
    public final StateManager stateManager;

    public EnableTaskAlphaRunnable(StateManager stateManager, RecentsView recentsView) {
        this.stateManager = stateManager;
        this.recentsView = recentsView;
    }

    @Override
    public final void run() {
        StateManager stateManager = this.stateManager;
        RecentsView recentsView = this.recentsView;
        // The order matters: the running animation is cancelled first and the flag set before
        // reapplyState, so the re-applied state runs with task alpha enabled.
        stateManager.cancelAnimation();
        recentsView.setNeedTaskAlphaAnimation(true);
        stateManager.reapplyState(false);
    }
}
