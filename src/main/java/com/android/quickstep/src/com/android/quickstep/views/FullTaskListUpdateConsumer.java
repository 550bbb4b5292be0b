/*
 * Adapts a RecentsView task-list update to a Consumer callback: when it is accepted, the captured
 * task list is handed to updateTaskList.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class FullTaskListUpdateConsumer implements Consumer {
    public final RecentsView recentsView;
    public final ArrayList taskList;

    public FullTaskListUpdateConsumer(RecentsView recentsView, ArrayList taskList) {
        this.recentsView = recentsView;
        this.taskList = taskList;
    }
    public final void accept(Object bool) {
        RecentsView recentsView = this.recentsView;
        ArrayList taskList = this.taskList;
        // The argument is cast to Boolean but its value is not read, so every call does the same
        // update.
        Boolean bool2 = (Boolean) bool;
        recentsView.updateTaskList(taskList);
    }
}
