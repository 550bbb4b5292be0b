package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.SplitRectLayout;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityOptionsCompat;

import java.util.function.Consumer;

/**
 * Starts the two tasks of a pair from recents in split screen: the first docked at the top or
 * left (or the other side, by its stage position), the second filling the rest. The callback
 * learns on the main thread whether both started. The system sizes the halves; the pair's ratio
 * is kept by the system's split, not set from here.
 */
public class SplitPlaceholder {

    public void launchGroupedTaskView(GroupedTaskView taskView, Consumer callback, boolean animate,
            SplitRectLayout splitRect) {
        launchSplitTasks(taskView.getTask().key.id, taskView.getSecondTask().key.id, 0,
                callback, animate, taskView.getSplitRatio(), splitRect);
    }

    public void launchSplitTasks(int taskId1, int taskId2, int stagePosition,
            Consumer<Boolean> callback, boolean animate, float splitRatio,
            SplitRectLayout splitRect) {
        Executors.THREAD_POOL_EXECUTOR.execute(() -> {
            ActivityManagerWrapper am = ActivityManagerWrapper.getInstance();
            boolean started = am.startActivityFromRecents(taskId1,
                    ActivityOptionsCompat.makeSplitScreenOptions(stagePosition == 0))
                    && am.startActivityFromRecents(taskId2, null);
            if (callback != null) {
                Executors.MAIN_EXECUTOR.execute(() -> callback.accept(started));
            }
        });
    }
}
