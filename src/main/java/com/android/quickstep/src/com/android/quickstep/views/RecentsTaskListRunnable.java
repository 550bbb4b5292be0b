/*
 * Cleans a list of recents tasks through the activity's task cleaner. It then queues a
 * MemoryRecordTask on the background executor with the memory size cached on RecentsView. An empty
 * list does nothing.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.util.BackgroundExecutor;

import java.util.List;

public final class RecentsTaskListRunnable implements Runnable {
    public final RecentsView recentsView;

    public final List tasks;

    @Override
    public final void run() {
        boolean empty = tasks.isEmpty();
        if(!empty){
            recentsView.activity.getTaskCleaner().clean(tasks.iterator());
            // The cached value is read on this thread before the hand-off, so the background task
            // gets the number as it was at this point.
            long memorySize = recentsView.memorySize;
            if(recentsView.activity!=null) {
                BackgroundExecutor.EXECUTOR.execute(new MemoryRecordTask(recentsView, memorySize));
            }
        }
    }

    public RecentsTaskListRunnable(RecentsView recentsView, List tasks) {
        this.recentsView = recentsView;
        this.tasks = tasks;
    }
}
