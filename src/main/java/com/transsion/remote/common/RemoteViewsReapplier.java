/*
 * Runnable that re-applies a RemoteViews update onto the view a RenderItem currently shows, so the
 * work can be posted to a Handler.
 */
package com.transsion.remote.common;

import android.view.View;
import android.widget.RemoteViews;

import com.transsion.remote.render.RenderItem;

public final class RemoteViewsReapplier implements Runnable {
    public final RenderItem renderItem;
    public final RemoteViews remoteViews;

    public RemoteViewsReapplier(RenderItem renderItem, RemoteViews remoteViews) {
        this.renderItem = renderItem;
        this.remoteViews = remoteViews;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RenderItem item = this.renderItem;
        RemoteViews remoteViews = this.remoteViews;
        // The view is read when the task runs, not when it is posted; with no view yet the update
        // is dropped.
        View view = item.currentView();
        if (view != null) {
            remoteViews.reapply(view.getContext(), view);
        }
    }
}
