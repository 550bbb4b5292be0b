package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.util.Executors;

/**
 * Takes the running task's screenshot off the UI thread, then switches to it on the UI thread.
 */
public final class ScreenshotTaskRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;
    public final int taskId;

    public ScreenshotTaskRunnable(AbsSwipeUpHandler handler, int taskId) {
        this.handler = handler;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        AnimationController controller = handler.mRecentsAnimationController;
        if (controller == null) {
            return;
        }
        handler.mRecentsAnimationTargetsHolder = controller.screenshotTask(taskId);
        Executors.MAIN_EXECUTOR.execute(handler::switchToScreenshot);
    }
}
