/*
 * Filters paged child views, accepting any view that is not GONE except the captured task view
 * itself. Views that are INVISIBLE still pass.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.View;

import com.android.launcher3.PagedView;

public final class TaskViewVisibilityFilter implements PagedView.ViewFilter {
    public final TaskView taskView;

    public TaskViewVisibilityFilter(TaskView taskView) {
        this.taskView = taskView;
    }

    @Override // com.android.launcher3.PagedView.ViewFilter
    public final boolean accept(View view) {
        return view.getVisibility() != View.GONE && view != this.taskView;
    }
}
