package com.android.launcher3.util;

/**
 * Asks the store's service again for the cloud folders' config (run on the worker).
 */
public final class CloudConfigRequestTask implements Runnable {
    private final CloudFolderUtils utils;

    public CloudConfigRequestTask(CloudFolderUtils utils) {
        this.utils = utils;
    }

    @Override
    public void run() {
        utils.refreshModel();
    }
}
