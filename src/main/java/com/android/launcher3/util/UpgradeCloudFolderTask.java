/*
 * On an app or device upgrade, recreates the cloud folders listed in the folder configuration and
 * then refreshes the model. Upgrade detection is wrapped in a catch, so any failure there counts
 * as no upgrade and the task does nothing.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.launcher3.FolderInfo;
import com.transsion.xlauncher.folder.FolderItemInfo;

import app.config.FolderConfig;
import app.launcher.util.AppHelper;

import java.util.ArrayList;

public final class UpgradeCloudFolderTask implements Runnable {

    public final CloudFolderUtils cloudFolderUtils;

    public UpgradeCloudFolderTask(CloudFolderUtils cloudFolderUtils) {
        this.cloudFolderUtils = cloudFolderUtils;
    }

    @Override
    public final void run() {
        CloudFolderUtils cloudFolderUtils = this.cloudFolderUtils;
        Context appContext = AppHelper.getAppContext();
        boolean isUpgrade = false;
        try {
            PackageManager packageManager =
                    appContext.getPackageManager();
            isUpgrade = packageManager.isUpgrade() ||
                    packageManager.isDeviceUpgrading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isUpgrade) {
            boolean hasCloudFolder = false;
            ArrayList<FolderItemInfo> folderConfigs =
                    FolderConfig.loadFolderConfigs(
                            AppHelper.getAppContext());
            if (folderConfigs != null) {
                for (FolderItemInfo folderItemInfo : folderConfigs) {
                    int category = folderItemInfo.category;
                    // For each supported category the switch is opened and the FolderInfo is built
                    // on this thread, while ensureFolder is queued on the serial background
                    // executor.
                    if (CloudFolderUtils.isSupportCloudFolder(category)) {
                        CloudFolderUtils.getInstance().openSwitch();
                        final int finalCategory = category;
                        final FolderInfo folderInfo =
                                CloudFolderUtils.createFolderInfo(
                                        AppHelper.getAppContext(), category, folderItemInfo);
                        BackgroundExecutor.serialExecutor.execute(() -> cloudFolderUtils.ensureFolder(finalCategory, folderInfo));
                        hasCloudFolder = true;
                    }
                }
            }
            // refreshModel is submitted only if at least one folder was queued, and after all of
            // them on the same executor.
            if (hasCloudFolder)
                BackgroundExecutor.serialExecutor.execute(() -> cloudFolderUtils.refreshModel());
        }
    }
}
