/*
 * Brackets a remote transition animator with bookkeeping. Start sets the recent dock state to 1
 * and begins jank tracking under code 10200. End notifies the controller, sets the dock state to 2
 * and refreshes the dock area if needed, deactivates and resets taskStateHelper, resets
 * transitionState to its defaults and ends jank tracking. Because the framework's Animator calls
 * onAnimationEnd after onAnimationCancel, a cancelled run executes both cancelJank and endJank.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.BaseRemoteAnimation;
import com.android.quickstep.src.com.transsion.LauncherJankMonitor;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

class TransitionStateListener extends AnimatorListenerAdapter {
    final BaseRemoteAnimation controller;
    final QuickstepAppTransitionManagerImpl manager;

    TransitionStateListener(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, BaseRemoteAnimation controller, boolean unusedFlag) {
        manager = quickstepAppTransitionManagerImpl;
        this.controller = controller;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        LauncherJankMonitor.cancelJank(10200);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The controller is told the animation finished before any local state is cleared.
        controller.onAnimationFinished();
        if (manager.launcher != null && manager.launcher.getRecentDockHelper() != null) {
            // setActive(false) is called only when a launcher with a recent dock helper exists,
            // while reset below runs whenever taskStateHelper is present.
            if (manager.taskStateHelper != null) {
                manager.taskStateHelper.setActive(false);
            }
            RecentDockHelper recentDock = manager.launcher.getRecentDockHelper();
            recentDock.state = 2;
            if (recentDock.isNeedUpdateRecentDockArea()) {
                recentDock.updateRecentDockAreaItems();
            }
        }
        if (manager.taskStateHelper != null) {
            manager.taskStateHelper.reset();
        }
        // These are the values FloatingIconTransitionUpdater reads on tablets, so the next tablet
        // transition starts from them unless they are set again; radiusStart returns to 1 while
        // the rest return to 0.
        manager.transitionState.targetView = null;
        manager.transitionState.alphaStart = 0;
        manager.transitionState.centerX = 0;
        manager.transitionState.centerY = 0;
        manager.transitionState.width = 0;
        manager.transitionState.height = 0;
        manager.transitionState.radiusStart = 1f;
        manager.transitionState.cornerStart = 0;
        manager.transitionState.alphaEndStart = 0;
        manager.transitionState.scaleStart = 0;
        manager.transitionState.scaleEnd = 0;
        manager.transitionState.startScaleValue = 0;
        LauncherJankMonitor.endJank(10200);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if (manager.launcher != null && manager.launcher.getRecentDockHelper() != null) {
            manager.launcher.getRecentDockHelper().state = 1;
        }
        LauncherJankMonitor.startJank(10200);
    }
}
