package com.android.quickstep.src.com.android.quickstep;

import android.widget.Toast;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.transsion.itel.launcher.R;

import java.util.function.Consumer;

public final class NextTaskLauncher implements Runnable {
    public final AbsSwipeUpHandler host;

    public NextTaskLauncher(AbsSwipeUpHandler absSwipeUpHandler) {
        this.host = absSwipeUpHandler;
    }

    @Override
    public final void run() {
        AbsSwipeUpHandler absSwipeUpHandler = this.host;
        RecentsView recentsView = absSwipeUpHandler.mRecentsView;
        if (recentsView != null) {
            recentsView.getNextPageTaskView();
        }
        Consumer<Boolean> consumer = success -> absSwipeUpHandler.onCurrentTaskLaunchResult(success);
        // A launch starts only when the gesture was not cancelled. The flag is reset at the end in
        // every case.
        if (!absSwipeUpHandler.mCanceled) {
            TaskView nextPageTaskView = recentsView != null ? recentsView.getNextPageTaskView() : null;
            if (nextPageTaskView != null) {
                int id = nextPageTaskView.getTask().key.id;
                absSwipeUpHandler.gestureState.setLastStartedTaskId(id);
                boolean contains = absSwipeUpHandler.gestureState.getPreviouslyAppearedTaskIds().contains(id);
                nextPageTaskView.launchTaskWithType(
                        success -> absSwipeUpHandler.onSmallWindowTaskLaunchFinished(consumer, contains, success), true,
                        TaskView.TaskLaunchType.BOTTOM_SLIDE);
            } else {
                // When there is no next task, the launch counts as failed, a short toast shows
                // (duration 0) and the animation controller is finished if there is one.
                absSwipeUpHandler.mActivityInterface.onLaunchTaskFailed();
                Toast.makeText(absSwipeUpHandler.context, R.string.activity_not_available, 0).show();
                AnimationController animationController = absSwipeUpHandler.mRecentsAnimationController;
                if (animationController != null) {
                    animationController.finish(true, null);
                }
            }
        }
        absSwipeUpHandler.mCanceled = false;
    }
}
