/*
 * Deletes each given item's row from the favorites provider by its id, then removes the item from
 * the shared in-memory model, optionally setting its id to -1.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;

import com.android.launcher3.model.BgDataModel;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;

class DeleteItemsTask implements Runnable {
    final ArrayList items;
    final ContentResolver resolver;
    final boolean resetId;

    DeleteItemsTask(ArrayList items, ContentResolver resolver, boolean resetId) {
        this.items = items;
        this.resolver = resolver;
        this.resetId = resetId;
    }

    @Override
    public void run() {
        // The raw list is cast element by element, so any element that is not an ItemInfo fails
        // here with a ClassCastException.
        for (ItemInfo item : (ArrayList<ItemInfo>) items) {
            LauncherLog.log("RECORD_DEBUG deleteItemsFromDatabase item:" + item);
            Uri uri = LauncherSettings.Favorites.getContentUri(item.id);
            resolver.delete(uri, null, null);
            BgDataModel dbWriter = LauncherModel.sBgDataModel;
            synchronized (dbWriter) {
                dbWriter.removeItem(item, true);
                // The id is reset only after both the provider delete and the model removal have
                // used it.
                if (resetId) {
                    item.id = -1L;
                }
            }
        }
    }
}
