/*
 * Runnable singleton that, when run, re-reads three remote-config switches into static fields of
 * CloudFolderUtils, using the application context from AppHelper.
 */
package com.android.launcher3.util;

import app.launcher.util.AppHelper;

public final class CloudFolderConfigLoader implements Runnable {

    public static final CloudFolderConfigLoader INSTANCE = new CloudFolderConfigLoader();

    private CloudFolderConfigLoader() {}

    @Override
    public final void run() {
        boolean loaded = CloudFolderUtils.configLoaded;
        CloudFolderUtils.remoteSwitch = CloudFolderUtils.isCloudFolderRemoteConfigEnabled(AppHelper.getAppContext());
        // The hot and game switches are read by key through the generic remote-config check; the
        // main switch uses its own dedicated check.
        CloudFolderUtils.hotRemoteSwitch = CloudFolderUtils.isRemoteConfigEnabled(AppHelper.getAppContext(), "os_launcher_hot_cloud_folder_enable");
        CloudFolderUtils.gameRemoteSwitch = CloudFolderUtils.isRemoteConfigEnabled(AppHelper.getAppContext(), "os_launcher_game_cloud_folder_enable");
    }
}
