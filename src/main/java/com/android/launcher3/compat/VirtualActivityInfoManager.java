package com.android.launcher3.compat;

import android.content.Context;

import java.util.ArrayList;

/**
 * The virtual entries the launcher shows like apps, by the class names their components carry.
 */
public class VirtualActivityInfoManager {

    public static ArrayList<String> getVirtualPackageInfo(Context context) {
        ArrayList<String> classNames = new ArrayList<>(2);
        classNames.add(LauncherActivityInfoCompatVirtual.ALL_APPS_CLASS);
        classNames.add(LauncherActivityInfoCompatVirtual.DOWNLOAD_CLASS);
        return classNames;
    }
}
