package com.android.launcher3.model;

import android.graphics.Bitmap;

import com.android.launcher3.ItemInfo;

/**
 * A package as a whole, with the app's label and icon: shown where no single activity stands for
 * it.
 */
public class PackageItemInfo extends ItemInfo {
    public final String packageName;
    public Bitmap icon;

    public PackageItemInfo(String packageName) {
        this.packageName = packageName;
    }
}
