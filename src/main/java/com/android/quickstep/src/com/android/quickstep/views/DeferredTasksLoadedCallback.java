package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.anim.PendingAnimation;
import com.android.systemui.shared.recents.model.Task;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Binds a task list that arrived while an animation ran, once the animation has ended.
 */
public final class DeferredTasksLoadedCallback implements Consumer<PendingAnimation.AnimationResult> {
    public final RecentsView recentsView;
    public final ArrayList<Task> tasks;

    public DeferredTasksLoadedCallback(RecentsView recentsView, ArrayList<Task> tasks) {
        this.recentsView = recentsView;
        this.tasks = tasks;
    }

    @Override
    public void accept(PendingAnimation.AnimationResult result) {
        recentsView.onTasksLoaded(tasks);
    }
}
