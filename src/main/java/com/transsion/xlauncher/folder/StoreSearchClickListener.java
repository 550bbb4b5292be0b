/*
 * Click handler that logs an analytics event with the folder's category type, then opens a store
 * search page through an ACTION_VIEW intent whose source tag depends on that category.
 */
package com.transsion.xlauncher.folder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.launcher.Logger;

import app.launcher.util.AppHelper;

/*
 * Opens the store search page for the folder's category.
 */
public final class StoreSearchClickListener implements View.OnClickListener {
    public final Folder folder;

    @Override
    public final void onClick(View view) {
        Folder folder = this.folder;
        AnalyticsLogger.logCloudFileTech(5, 6, "", String.valueOf(folder.folderInfo.cateoryType));
        CloudFolderUtils.getInstance();
        int cateoryType = folder.folderInfo.cateoryType;
        try {
            // Category type 13 selects one source tag; every other value selects the other.
            String uri = "appstore://store.example/?entryType=Search&_source=" + (cateoryType == 13 ? "FL_A_S" : "FL_G_S");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("PalmStoreDownloadModel", e);
        }
    }

    public StoreSearchClickListener(Folder folder) {
        this.folder = folder;
    }
}
