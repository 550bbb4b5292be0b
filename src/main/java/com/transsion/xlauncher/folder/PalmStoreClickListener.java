/*
 * Click handler for a folder's store link. It logs an analytics event with the folder's category,
 * then opens the store app through a VIEW intent on a deep-link URI whose source parameter depends
 * on the category.
 */
package com.transsion.xlauncher.folder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.launcher.Logger;

import java.util.Objects;

import app.launcher.util.AppHelper;

class PalmStoreClickListener implements android.view.View.OnClickListener {
    final Folder folder;

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logCloudFileTech(5, 7, "", String.valueOf(folder.folderInfo.cateoryType));
        CloudFolderUtils cloudFolderUtils = CloudFolderUtils.getInstance();
        int categoryType = folder.folderInfo.cateoryType;
        Objects.requireNonNull(cloudFolderUtils);
        String mSource;
        try {
            mSource = "palmplay://thirdlauncher.com/?entryType=Start_FL&_source=";
            // Category 13 gets one source suffix, and every other category gets the other.
            if (categoryType == 13) {
                mSource = mSource + "FL_A";
            } else {
                mSource = mSource + "FL_G";
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mSource));
            // The application context is not an Activity, so NEW_TASK is required to start an
            // activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.getAppContext().startActivity(intent);
        } catch (Exception exception) {
            Logger.logErrorWithThrowable("PalmStoreDownloadModel", exception);
        }
    }

    PalmStoreClickListener(final Folder folder) {
        super();
        this.folder = folder;
    }
}
