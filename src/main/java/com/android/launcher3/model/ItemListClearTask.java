/*
 * Background task that reports the given widget list to WidgetAthenaUtils with null and -1, then
 * empties that list; the BindWorkspaceTask argument is not stored.
 */
package com.android.launcher3.model;

import analytics.WidgetAthenaUtils;

import java.util.ArrayList;

class ItemListClearTask implements Runnable {
    final ArrayList trackingLoadedItems;

    ItemListClearTask(ModelLoadController.BindWorkspaceTask task, ArrayList trackingLoadedItems) {
        this.trackingLoadedItems = trackingLoadedItems;
    }

    @Override
    public void run() {
        WidgetAthenaUtils.reportWidgetList(this.trackingLoadedItems, null, -1);
        ArrayList arrayList = this.trackingLoadedItems;
        // A null list skips the clear, and so does an empty one.
        if (arrayList != null && arrayList.size() > 0) {
            this.trackingLoadedItems.clear();
        }
    }
}
