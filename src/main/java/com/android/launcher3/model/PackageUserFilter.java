/*
 * Predicate that matches an item whose target package equals the given name, where null equals
 * null, and whose user equals the given user, which must be non-null.
 */
package com.android.launcher3.model;

import android.text.TextUtils;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.PalmStoreItemInfo;

import java.util.function.Predicate;

public final class PackageUserFilter implements Predicate<PalmStoreItemInfo> {
    private final String packageName;
    private final UserHandleCompat user;

    public PackageUserFilter(String packageName, UserHandleCompat user) {
        this.packageName = packageName;
        this.user = user;
    }

    @Override
    public boolean test(PalmStoreItemInfo palmStoreItemInfo) {
        return TextUtils.equals(packageName, palmStoreItemInfo.getTargetPackage())
                && user.equals(palmStoreItemInfo.user);
    }
}
