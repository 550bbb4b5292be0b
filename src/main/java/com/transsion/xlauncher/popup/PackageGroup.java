/*
 * Simple holder pairing an alias name with the package names that PackageUserKey.fromNotification
 * replaces by that alias.
 */
package com.transsion.xlauncher.popup;

import java.util.List;

public class PackageGroup {
    private String mName = null;
    private List<String> mPackageNames = null;

    public List<String> getPackageNames() {
        return mPackageNames;
    }

    public String getName() {
        return mName;
    }

    public void setPackageNames(List<String> packageNames) {
        mPackageNames = packageNames;
    }

    public void setName(String name) {
        mName = name;
    }

}
