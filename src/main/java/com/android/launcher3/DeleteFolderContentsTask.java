/*
 * Deletes a folder and everything inside it, first from the favorites provider and then from the
 * shared in-memory model, leaving the folder's contents list empty.
 */
package com.android.launcher3;

import android.content.ContentResolver;

import com.android.launcher3.model.BgDataModel;
import com.transsion.launcher.LauncherLog;

class DeleteFolderContentsTask implements Runnable {
    final ContentResolver resolver;
    final FolderInfo folderInfo;

    DeleteFolderContentsTask(ContentResolver resolver, FolderInfo folderInfo) {
        this.resolver = resolver;
        this.folderInfo = folderInfo;
    }

    @Override
    public void run() {
        // Rows whose container column equals the folder id are its children; the next delete then
        // removes the folder's own row by id.
        resolver.delete(LauncherSettings.Favorites.CONTENT_URI, "container=" + folderInfo.id, null);
        resolver.delete(LauncherSettings.Favorites.getContentUri(folderInfo.id), null, null);
        LauncherLog.log("RECORD_DEBUG deleteFolderContentsFromDatabase folderInfo : " + folderInfo);
        BgDataModel dbWriter = LauncherModel.sBgDataModel;
        synchronized (dbWriter) {
            dbWriter.removeItem(folderInfo, true);
            dbWriter.removeItems(folderInfo.contents);
            folderInfo.contents.clear();
        }
    }
}
