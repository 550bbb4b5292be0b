package com.android.quickstep.src.com.android.quickstep.util;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

/**
 * Ends a swipe that went home from recents: the launcher moves to its normal state, the recents
 * view stops being drawn, and the reset runs once home is reached.
 */
public class OverviewFinisher {

    private final Launcher launcher;
    private final Runnable onHome;
    private final RecentsView recentsView;

    public OverviewFinisher(Launcher launcher, Runnable onHome, RecentsView recentsView) {
        this.launcher = launcher;
        this.onHome = onHome;
        this.recentsView = recentsView;
    }

    /** A fling home (any velocity) animates; the reset runs when the launcher is home. */
    public void start(float velocity) {
        if (launcher == null) {
            onHome.run();
            return;
        }
        launcher.getStateManager().goToState(LauncherState.NORMAL, true,
                AnimationSuccessListener.forRunnable(() -> {
                    if (recentsView != null) {
                        recentsView.setContentAlpha(0f);
                    }
                    onHome.run();
                }));
    }
}
