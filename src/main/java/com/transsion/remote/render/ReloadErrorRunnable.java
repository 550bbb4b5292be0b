/*
 * Runnable that logs a position and asks the RecyclerView adapter to rebind that one item through
 * notifyItemChanged.
 */
package com.transsion.remote.render;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.remote.utils.KolunRemoteLog;

public final class ReloadErrorRunnable implements Runnable {

    public final int position;

    public final RecyclerView.Adapter<?> adapter;

    public ReloadErrorRunnable(int position, RecyclerView.Adapter<?> adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        int position = this.position;
        RecyclerView.Adapter<?> adapter = this.adapter;
        int defaultValue = WidgetRenderInfo.DEFAULT_VALUE;
        KolunRemoteLog.d("WidgetRenderInfo", "shouldReloadErrorPage: " + position);
        // The position is fixed at construction and is not checked against the adapter's current
        // item count.
        adapter.notifyItemChanged(position);
    }
}
