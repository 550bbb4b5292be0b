/*
 * Finishes the given recents animation with false and no callback; AnimationStateListener posts it
 * on the background looper.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import com.android.quickstep.src.com.android.quickstep.AnimationController;

public final class FinishTargetRunnable implements Runnable {
    public final AnimationController mInput_window;

    public FinishTargetRunnable(AnimationController animationController) {
        this.mInput_window = animationController;
    }

    @Override
    public final void run() {
        this.mInput_window.finish(false, null);
    }
}
