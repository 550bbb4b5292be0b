package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.views.TaskView;

import java.util.function.Consumer;

/**
 * Runs once the recents animation finished into recents after a swipe that went back to the
 * running task: the task is launched again (unless the gesture was cancelled meanwhile), and
 * the result goes to the handler with the callback. The launch is the same for every
 * small-window type.
 */
public final class LaunchTaskFinishCallback implements Runnable {
    public final AbsSwipeUpHandler handler;
    public final TaskView taskView;
    public final Consumer<Boolean> resultCallback;
    public final boolean taskPreviouslyAppeared;

    public LaunchTaskFinishCallback(AbsSwipeUpHandler handler, TaskView taskView,
            Consumer<Boolean> resultCallback, boolean taskPreviouslyAppeared, int smallWindowType) {
        this.handler = handler;
        this.taskView = taskView;
        this.resultCallback = resultCallback;
        this.taskPreviouslyAppeared = taskPreviouslyAppeared;
    }

    @Override
    public final void run() {
        if (handler.mCanceled) {
            return;
        }
        taskView.launchTask(new BooleanResultConsumer(handler, resultCallback,
                taskPreviouslyAppeared), true);
    }
}
