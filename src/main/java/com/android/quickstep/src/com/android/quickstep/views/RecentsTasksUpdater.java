/*
 * Delivers a loaded task list to RecentsView.updateTaskList together with the index captured at
 * construction. The argument must be an ArrayList, otherwise the cast throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class RecentsTasksUpdater implements Consumer {
    public final RecentsView recentsView;
    public final int index;

    public RecentsTasksUpdater(RecentsView recentsView, int i) {
        this.recentsView = recentsView;
        this.index = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object tasks) {
        this.recentsView.updateTaskList((ArrayList) tasks, this.index);
    }
}
