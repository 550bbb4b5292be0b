/*
 * Once a Boolean result arrives, dismisses the captured task view through RecentsView.dismissTask
 * with both flags true, whatever the result's value. Other argument types fail the cast.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.function.Consumer;

public final class TaskViewRevealConsumer implements Consumer {
    public final RecentsView recentsView;
    public final TaskView taskView;

    public TaskViewRevealConsumer(RecentsView recentsView, TaskView taskView) {
        this.recentsView = recentsView;
        this.taskView = taskView;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Boolean result = (Boolean) obj;
        this.recentsView.dismissTask(this.taskView, true, true);
    }
}
