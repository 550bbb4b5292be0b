package com.android.launcher3.util;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.model.CloudFolderInfo;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Keeps the suggested apps of a cloud folder that are not on the device yet. The names of the
 * others go to existApps, for the report and for building the folder's items.
 */
final class ListFilter implements Predicate<CloudFolderInfo.ListDTO> {
    private final CloudFolderUtils utils;
    private final LauncherModel model;
    private final ArrayList<String> existApps;

    ListFilter(CloudFolderUtils utils, LauncherModel model, ArrayList<String> existApps) {
        this.utils = utils;
        this.model = model;
        this.existApps = existApps;
    }

    @Override
    public boolean test(CloudFolderInfo.ListDTO app) {
        if (utils.isPackageInstalled(app.packageName) || inAppList(app.packageName)) {
            existApps.add(app.name);
            return false;
        }
        return true;
    }

    /** Whether the model's app list holds the package, for any user. */
    private boolean inAppList(String packageName) {
        if (model == null || packageName == null) {
            return false;
        }
        for (AppInfo info : model.getAllAppsList().data) {
            if (info.componentName != null && packageName.equals(info.componentName.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
