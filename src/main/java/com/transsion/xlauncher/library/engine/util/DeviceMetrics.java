package com.transsion.xlauncher.library.engine.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device and the apps installed on it.
 */
public class DeviceMetrics {

    /** The version code of an installed package, or -1 when it isn't installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }
}
