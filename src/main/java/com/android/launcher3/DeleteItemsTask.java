package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;

import com.android.launcher3.model.BgDataModel;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;

class DeleteItemsTask implements Runnable {
    final ArrayList val$items;
    final ContentResolver val$resolver;
    final boolean val$resetId;

    DeleteItemsTask(ArrayList arrayList, ContentResolver contentResolver, boolean z) {
        val$items = arrayList;
        val$resolver = contentResolver;
        val$resetId = z;
    }

    @Override
    public void run() {
        // Each item is deleted from the provider by id, then from the shared writer while holding
        // its lock.
        for (ItemInfo item : (ArrayList<ItemInfo>) val$items) {
            LauncherLog.log("RECORD_DEBUG deleteItemsFromDatabase item:" + item);
            Uri uri = LauncherSettings.Favorites.getContentUri(item.id);
            val$resolver.delete(uri, null, null);
            BgDataModel dbWriter = LauncherModel.sBgDataModel;
            synchronized (dbWriter) {
                dbWriter.removeItem(item, true);
                // Only with resetId set is the id cleared to -1; otherwise the item keeps the id
                // of its deleted row.
                if (val$resetId) {
                    item.id = -1L;
                }
            }
        }
    }
}
