package com.android.launcher3;

import android.content.ContentResolver;

import com.android.launcher3.model.BgDataModel;
import com.transsion.launcher.LauncherLog;

class DeleteFolderContentsTask implements Runnable {
    final ContentResolver val$resolver;
    final FolderInfo val$folderInfo;

    DeleteFolderContentsTask(ContentResolver contentResolver, FolderInfo folderInfo) {
        val$resolver = contentResolver;
        val$folderInfo = folderInfo;
    }

    @Override
    public void run() {
        // Children are deleted by their container column first, then the folder's own row.
        val$resolver.delete(LauncherSettings.Favorites.CONTENT_URI, "container=" + val$folderInfo.id, null);
        val$resolver.delete(LauncherSettings.Favorites.getContentUri(val$folderInfo.id), null, null);
        LauncherLog.log("RECORD_DEBUG deleteFolderContentsFromDatabase folderInfo : " + val$folderInfo);
        BgDataModel dbWriter = LauncherModel.sBgDataModel;
        // Writer deletes and clearing contents happen under one lock, so other holders of that
        // lock see both or neither.
        synchronized (dbWriter) {
            dbWriter.removeItem(val$folderInfo, true);
            dbWriter.removeItems(val$folderInfo.contents);
            val$folderInfo.contents.clear();
        }
    }
}
