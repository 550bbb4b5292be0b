package com.android.launcher3.util;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.model.CloudFolderInfo;

import java.util.List;

/**
 * Fills a cloud folder that was just created with the suggestions whose icons loaded.
 */
final class CloudFolderCreatedCallback implements CloudFolderUtils.FolderCallback {
    private final CloudFolderUtils utils;
    private final List<CloudFolderInfo.ListDTO> items;
    private final boolean needScroll;

    CloudFolderCreatedCallback(CloudFolderUtils utils, int categoryType, List<CloudFolderInfo.ListDTO> items,
            boolean needScroll) {
        this.utils = utils;
        this.items = items;
        this.needScroll = needScroll;
    }

    @Override
    public void onFolderReady(FolderInfo info) {
        utils.loadCloudApps(info, items, needScroll);
    }
}
