/*
 * Identifies an app by package name and user, optionally narrowed to one component class, with
 * equality and hashing that suit hashed collections. Keys are built from a notification, where
 * packages listed in an alias group collapse to the group name, or refreshed in place from a
 * launcher item. The hash covers only package and user. This keeps it consistent with equals,
 * because class names only take part in equality when both sides have one.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.compat.UserHandleCompat;

import java.util.Arrays;
import java.util.List;

/**
 * The key to identify a package from each user
 */
public class PackageUserKey {

    public String mPackageName;
    public UserHandleCompat mUser;
    public String mClassName;
    /**
     * Cached by init from package and user, and recomputed whenever init runs.
     */
    private int mHashCode;

    public PackageUserKey(String packageName, UserHandleCompat user, String className) {
        init(packageName, user, className);
    }

    /** A key for the whole package, any class. */
    public static PackageUserKey of(String packageName, UserHandleCompat user) {
        return new PackageUserKey(packageName, user, "");
    }

    public static PackageUserKey fromNotification(StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        Bundle extras = statusBarNotification.getNotification().extras;
        String components = "";
        if (extras != null) {
            // The target class comes from a notification extra. When the extra is absent, the
            // class stays empty and the key matches any class of the package.
            components = extras.getString("TARGET_CMP_CLASS_NAME", "");
        }
        // Packages grouped under an alias get the alias as package name
        List<PackageGroup> groups = PopupDataProvider.notificationAliases;
        // The first alias group that lists the package wins, and its name replaces the package
        // name.
        if (groups != null) {
            for (PackageGroup packgrp : groups) {
                List<String> pks = packgrp.getPackageNames();
                for (String pkg : pks) {
                    if (packageName.equals(pkg)) {
                        packageName = packgrp.getName();
                        return new PackageUserKey(packageName, UserHandleCompat.fromUser(statusBarNotification.getUser()), components);
                    }
                }
            }
        }
        return new PackageUserKey(packageName, UserHandleCompat.fromUser(statusBarNotification.getUser()), components);
    }

    /**
     * Every setter goes through here so the cached hash always matches the current package and
     * user. A key that changes while stored in a hashed collection is left under its old hash.
     */
    private void init(String packageName, UserHandleCompat user, String className) {
        mPackageName = packageName;
        mUser = user;
        mHashCode = Arrays.hashCode(new Object[]{mPackageName, mUser});
        mClassName = className;
    }

    /**
     * Updates the package user key from the provided {@param itemInfo} only if it represents
     * a deep shortcut item
     *
     * @return true if packageUserKey be set from the itemInfo
     */
    public boolean setFromItemIfValid(ItemInfo itemInfo) {
        // Returns false and leaves the key unchanged for a null item or for an item whose intent
        // has no component.
        if (itemInfo == null || itemInfo.getIntent() == null || itemInfo.getIntent().getComponent() == null) {
            return false;
        }

        if (!DeepShortcutManager.isDeepShortcutItem(itemInfo)) {
            return false;
        }

        ComponentName componentName = itemInfo.getIntent().getComponent();
        init(componentName.getPackageName(), itemInfo.user, componentName.getClassName());
        return true;
    }

    /**
     * Updates the package user key from the provided {@param itemInfo}
     */
    public boolean setFromItem(ItemInfo itemInfo) {
        // Unlike setFromItemIfValid, this does not check itemInfo itself for null, so the item
        // must be non-null.
        if (itemInfo.getIntent() == null || itemInfo.getIntent().getComponent() == null) {
            return false;
        }

        // Only application items
        if (itemInfo.itemType != ItemInfo.ITEM_TYPE_APPLICATION) {
            return false;
        }

        ComponentName componentName = itemInfo.getIntent().getComponent();
        init(componentName.getPackageName(), itemInfo.user, componentName.getClassName());
        return true;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof PackageUserKey) {
            PackageUserKey anotherKey = (PackageUserKey) another;
            // Class names are only compared when both keys have one.
            boolean sameComponents = true;
            // Example: a key with class Main equals one with an empty class for the same package
            // and user, but not one with class Other.
            if (!TextUtils.isEmpty(this.mClassName) && !TextUtils.isEmpty(anotherKey.mClassName)) {
                sameComponents = this.mClassName.equals(anotherKey.mClassName);
            }
            return mPackageName.equals(anotherKey.mPackageName) &&
                    mUser.equals(anotherKey.mUser) && sameComponents;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PackageUserKey{");
        sb.append("mHashCode=").append(mHashCode);
        sb.append(", mPackageName='").append(mPackageName).append('\'');
        sb.append(", mUser=").append(mUser);
        sb.append('}');
        return sb.toString();
    }
}
