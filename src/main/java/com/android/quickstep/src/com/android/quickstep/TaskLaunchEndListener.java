package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.views.TaskView;

/**
 * The launch of a task from recents ended: its windows are released and the task's tile is
 * marked as the end of the quick switch.
 */
class TaskLaunchEndListener extends AnimatorListenerAdapter {
    final TaskView taskView;
    final RemoteAnimationTargets remoteAnimation;

    TaskLaunchEndListener(TaskView taskView, RemoteAnimationTargets remoteAnimation) {
        this.taskView = taskView;
        this.remoteAnimation = remoteAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        taskView.setEndQuickswitchCuj(true);
        remoteAnimation.release();
    }
}
