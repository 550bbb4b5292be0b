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
        RecentsView recentsView = absSwipeUpHandler.recentsView;
        if (recentsView != null) {
            recentsView.getNextPageTaskView();
        }
        Consumer<Boolean> consumer = success -> absSwipeUpHandler.handleLaunchResult(success);
        // A launch starts only when none is pending. The flag is reset at the end in every case.
        if (!absSwipeUpHandler.launchPending) {
            TaskView nextPageTaskView = absSwipeUpHandler.recentsView.getNextPageTaskView();
            if (nextPageTaskView != null) {
                int id = nextPageTaskView.getTask().key.id;
                absSwipeUpHandler.taskIdTracker.markTaskId(id);
                boolean contains = absSwipeUpHandler.taskIdTracker.getTaskIds().contains(id);
                nextPageTaskView.launchTaskWithType(
                        success -> absSwipeUpHandler.onTaskLaunch(consumer, contains, success), true,
                        TaskView.TaskLaunchType.BOTTOM_SLIDE);
            } else {
                // When there is no next task, this refreshes history, shows a short toast
                // (duration 0) and finishes the animation controller if there is one.
                absSwipeUpHandler.splitPairManager.updateHistoryGroupData();
                Toast.makeText(absSwipeUpHandler.context, R.string.activity_not_available, 0).show();
                AnimationController animationController = absSwipeUpHandler.animationController;
                if (animationController != null) {
                    animationController.finish(true, null);
                }
            }
        }
        absSwipeUpHandler.launchPending = false;
    }
}
