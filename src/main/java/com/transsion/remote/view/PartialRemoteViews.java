package com.transsion.remote.view;

import android.widget.RemoteViews;

/**
 * The changed views of one list item: RecyclerViewService.partialRefresh sends it to each client
 * through IRemoteView.updateView, and the client reapplies it to the item's existing view instead
 * of replacing the item.
 */
public class PartialRemoteViews extends RemoteViews {

    public PartialRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }
}
