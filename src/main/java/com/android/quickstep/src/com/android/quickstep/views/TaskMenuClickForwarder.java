/*
 * Passes clicks from a task menu item straight to a PopupClickListener, which the assignment below
 * shows is itself a View.OnClickListener. The clicked view is handed on unchanged.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.View;

import com.transsion.xlauncher.popup.PopupClickListener;

public final class TaskMenuClickForwarder implements View.OnClickListener {
    public final TaskMenuView menuView;
    public final PopupClickListener clickListener;

    public TaskMenuClickForwarder(TaskMenuView taskMenuView, PopupClickListener popupClickListener) {
        this.menuView = taskMenuView;
        this.clickListener = popupClickListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View.OnClickListener listener = this.clickListener;
        listener.onClick(view);
    }
}
