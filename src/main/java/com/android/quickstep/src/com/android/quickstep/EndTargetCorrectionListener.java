/*
 * Corrects a swipe gesture's end target when its animation finishes by comparing the page recents
 * settles on with the page of the started or running task, then adds a dispatcher state for a
 * RECENTS result. The shared TaskView debounced flag is raised when the animation starts and
 * lowered on end or cancel.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.transsion.launcher.Logger;

class EndTargetCorrectionListener extends AnimationSuccessListener {
	final  AbsSwipeUpHandler controller;
    final  GestureState.GestureEndTarget endTarget;

    EndTargetCorrectionListener(AbsSwipeUpHandler controller, GestureState.GestureEndTarget endTarget) {
        this.controller = controller;
        this.endTarget = endTarget;

    }

    @Override
    public void onAnimationSuccess(Animator animation) {
        Logger.logDebug("!HOME onAnimationSuccess");
        if (controller.mRecentsAnimationController == null) {
            Logger.logDebug("!HOME onAnimationSuccess mRecentsAnimationController is null");
            return;
        }
        // The correction is skipped while the gesture state still holds ANIMATION_STATE; when it
        // runs, the last line clears that state.
        if (controller.gestureState.hasState(GestureState.ANIMATION_STATE)) {
            Logger.logDebug("!HOME onAnimationSuccess hasState!");
            return;
        }

        // Correct the end target against the page the recents view settles on
        if (controller.mRecentsView != null) {
            final int currentPageIndex = controller.mRecentsView.getNextPage();
            int targetPageIndex;
            // With a started task id, the target is that task view's child index, or -1 when no
            // view has that id; otherwise it is the running task's index.
            if (controller.gestureState.getLastStartedTaskId() != -1) {
                RecentsView recentsView = controller.mRecentsView;
                TaskView taskView = recentsView.getTaskViewById(
                    controller.gestureState.getLastStartedTaskId());
                final int taskIndex = taskView == null ? -1 : recentsView.indexOfChild(taskView);
                targetPageIndex = taskIndex;
            } else {
                targetPageIndex = controller.mRecentsView.getRunningTaskIndex();
            }
            final boolean hasNewTask = controller.gestureState.getSecondTaskId() != -1;

            // Example: end target NEW_TASK, recents settling on page 2, the target task at index 2
            // and no second task id, so the gesture is treated as returning to the last task.
            if (endTarget == GestureState.GestureEndTarget.NEW_TASK && currentPageIndex == targetPageIndex
                && !hasNewTask) {
                controller.gestureState.setEndTarget(GestureState.GestureEndTarget.LAST_TASK, true);
            } else if (endTarget == GestureState.GestureEndTarget.LAST_TASK && hasNewTask) {
                controller.gestureState.setEndTarget(GestureState.GestureEndTarget.NEW_TASK, true);
            }
        }
        if (controller.gestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS) {
            // State 262144 is added at most once, and only for a RECENTS end target.
            if (!controller.mStateDispatcher.hasState(262144)) {
                controller.mStateDispatcher.addStateOnUiThread(262144);
            }
        }

        controller.gestureState.clearState(GestureState.ANIMATION_STATE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        Logger.logDebug("!HOME onAnimationCancel");
        // A cancelled animation still runs the correction before the flag is lowered.
        onAnimationSuccess(animation);
        TaskView.debouncedFlag.setValue(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        TaskView.debouncedFlag.setValue(false);

        Logger.logDebug("!HOME onAnimationEnd");
        // This is skipped when mCancelled is set, since the cancel path runs the correction
        // itself; the flag is already lowered either way.
        if (mCancelled) {
            Logger.logDebug("!HOME onAnimationEnd mCancelled");
            return;
        }
        onAnimationSuccess(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        TaskView.debouncedFlag.postValue(true);
    }
}
