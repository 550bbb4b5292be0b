/*
 * Applies the same test as TaskViewVisibilityFilter: a view passes when it is VISIBLE or INVISIBLE
 * and is not the captured task view.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.View;

import com.android.launcher3.PagedView;

public final class TaskViewVisibilityFilterAlt implements PagedView.ViewFilter {
    public final TaskView taskView;

    public TaskViewVisibilityFilterAlt(TaskView taskView) {
        this.taskView = taskView;
    }

    @Override // com.android.launcher3.PagedView.ViewFilter
    public final boolean accept(View view) {
        return view.getVisibility() != View.GONE && view != this.taskView;
    }
}
