/*
 * Any click on the view this listener is attached to closes the task menu, passing true to
 * handleClose.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.View;

public final class TaskMenuShowClickListener implements View.OnClickListener {
    public final TaskMenuView menuView;

    public TaskMenuShowClickListener(TaskMenuView taskMenuView) {
        this.menuView = taskMenuView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.menuView.handleClose(true);
    }
}
