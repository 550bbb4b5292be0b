package com.android.launcher3.util;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.CloudFolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cloud folder's suggestion items off the main thread; the post task then applies them.
 */
final class NoActivitiesTask implements Runnable {
    private final CloudFolderUtils utils;
    private final List<CloudFolderInfo.ListDTO> data;
    private final ArrayList<String> existApps;
    private final ArrayList<String> orderPackages;
    private final ArrayList<ShortcutInfo> appItems;
    private final int categoryType;
    private final ArrayList<ShortcutInfo> finalItems;
    private final Runnable postTask;

    NoActivitiesTask(CloudFolderUtils utils, List<CloudFolderInfo.ListDTO> data, ArrayList<String> existApps,
            ArrayList<String> orderPackages, ArrayList<ShortcutInfo> appItems, int categoryType,
            ArrayList<ShortcutInfo> finalItems, Runnable postTask) {
        this.utils = utils;
        this.data = data;
        this.existApps = existApps;
        this.orderPackages = orderPackages;
        this.appItems = appItems;
        this.categoryType = categoryType;
        this.finalItems = finalItems;
        this.postTask = postTask;
    }

    @Override
    public void run() {
        utils.buildAppItems(data, existApps, orderPackages, appItems, categoryType, finalItems, postTask);
    }
}
