package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.AppLockContract;

/**
 * Keeps the recents view's lock icons in step with the app-lock list while the view is attached:
 * made when the view attaches, it lets go when the view detaches.
 */
public class RecentsViewObserver extends ContentObserver implements View.OnAttachStateChangeListener {

    private final RecentsView recentsView;

    public RecentsViewObserver(RecentsView recentsView) {
        super(new Handler(Looper.getMainLooper()));
        this.recentsView = recentsView;
        recentsView.addOnAttachStateChangeListener(this);
        recentsView.getContext().getContentResolver().registerContentObserver(
                AppLockContract.LockedAppColumns.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        for (int i = 0; i < recentsView.getTaskViewCount(); i++) {
            TaskView taskView = recentsView.getTaskViewAt(i);
            if (taskView != null) {
                taskView.updateLockIcon();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        recentsView.removeOnAttachStateChangeListener(this);
        recentsView.getContext().getContentResolver().unregisterContentObserver(this);
    }
}
