/*
 * Filters cloud-folder entries with a side effect: each call to test() adds the package of a
 * rejected entry to the shared list. Testing the same entry twice therefore records its name
 * twice.
 */
package com.android.launcher3.util;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.model.CloudFolderInfo;

import java.util.List;
import java.util.function.Predicate;

/**
 * Accepts entries whose package is neither known to the model nor installed;
 * the package names of rejected entries are collected into the given list.
 */
public final class PackageRemovalPredicate implements Predicate {
    public final CloudFolderUtils cloudFolderUtils;
    public final LauncherModel launcherModel;
    public final List packages;

    @Override
    public final boolean test(Object o) {
        CloudFolderUtils cloudFolderUtils = this.cloudFolderUtils;
        LauncherModel launcherModel = this.launcherModel;
        List packages = this.packages;
        CloudFolderInfo.ListDTO dto = (CloudFolderInfo.ListDTO) o;
        boolean keep = false;
        // A null model counts as not knowing the package, which leaves the install check to
        // decide.
        if ((launcherModel != null ? !launcherModel.containsPackage(dto.packageName) : true)
                && !cloudFolderUtils.isPackageInstalled(dto.packageName)) {
            keep = true;
        }
        if (!keep) {
            // Only rejected entries are recorded. Accepted entries leave the list untouched.
            packages.add(dto.packageName);
        }
        return keep;
    }

    public PackageRemovalPredicate(CloudFolderUtils cloudFolderUtils, LauncherModel launcherModel, List list) {
        this.cloudFolderUtils = cloudFolderUtils;
        this.launcherModel = launcherModel;
        this.packages = list;
    }
}
