/*
 * Animator listener that, when the recents launch animation ends, tells the RecentsView, finishes
 * the recents animation with a RecentsPostRunnable built from the same view and state manager,
 * ends the normal CPU boost and sets TaskView's debounced flag back to false. Animator fires
 * onAnimationEnd after a cancel too, so this cleanup also runs when the launch animation is
 * cancelled.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.CpuBoostController;

class ComposeRecentsLaunchListener extends AnimatorListenerAdapter {
    final StateManager state;
    final RecentsView view;

    ComposeRecentsLaunchListener(RecentsView tsView, StateManager stateManager) {
        this.view = tsView;
        this.state = stateManager;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        SystemTrace.beginTrace("composeRecentsLaunchAnimator#onAnimationEnd");
        this.view.onRecentsLaunchAnimationEnd();
        this.view.finishRecentsAnimation(false, new RecentsPostRunnable(this.view, this.state));
        SystemTrace.endNativeTrace();
        CpuBoostController.INSTANCE.boostEndForNormal();
        // Reset last, after the boost ends.
        TaskView.debouncedFlag.setValue(Boolean.FALSE);
    }
}
