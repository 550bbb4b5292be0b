/*
 * Once a Boolean result arrives, reapplies the task list and index captured at construction to
 * RecentsView.updateTaskList. The result's value does not change what is applied, unlike
 * RecentsTasksUpdater, which takes the list from its argument.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class TaskListUpdateConsumer implements Consumer {
    public final RecentsView recentsView;
    public final ArrayList items;
    public final int index;

    public TaskListUpdateConsumer(RecentsView recentsView, ArrayList arrayList, int i) {
        this.recentsView = recentsView;
        this.items = arrayList;
        this.index = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Boolean result = (Boolean) obj;
        this.recentsView.updateTaskList(this.items, this.index);
    }
}
