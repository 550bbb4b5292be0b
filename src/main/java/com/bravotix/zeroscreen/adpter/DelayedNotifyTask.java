/*
 * Runnable that later repeats a card-list update on the adapter with delaying switched off, so the
 * deferred run applies the list instead of deferring again.
 */
package com.bravotix.zeroscreen.adpter;

import java.util.List;

public final class DelayedNotifyTask implements Runnable {
    public final ZsCardAdapter cardAdapter;
    public final List dataList;

    public DelayedNotifyTask(ZsCardAdapter cardAdapter, List dataList) {
        this.cardAdapter = cardAdapter;
        this.dataList = dataList;
    }

    @Override
    public final void run() {
        this.cardAdapter.notifyDataChanged(this.dataList, false);
    }
}
