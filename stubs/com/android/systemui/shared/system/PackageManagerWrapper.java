/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * activity look-ups for a user, handed on to the framework's IPackageManager.
 */
package com.android.systemui.shared.system;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageManagerWrapper {

    private static final PackageManagerWrapper INSTANCE = new PackageManagerWrapper();

    public static PackageManagerWrapper getInstance() {
        return INSTANCE;
    }

    /** The activity's info for the user, or null when there is none. */
    public ActivityInfo getActivityInfo(ComponentName componentName, int userId) {
        try {
            return AppGlobals.getPackageManager().getActivityInfo(componentName,
                    PackageManager.GET_META_DATA, userId);
        } catch (Exception e) {
            Log.w("PackageManagerWrapper", "Failed to get activity info " + componentName, e);
            return null;
        }
    }
}
