package com.android.launcher3.util;

import android.content.pm.PackageManager;

import com.android.launcher3.ShortcutInfo;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the apps of the work folder by the time their package was first installed, oldest
 * first, so the folder keeps the order in which the profile got its apps.
 */
class WorkAppComparator implements Comparator<ShortcutInfo> {
    private final PackageManager packageManager;
    private final HashMap<String, Long> installTimes = new HashMap<>();

    WorkAppComparator(ManagedProfileHeuristic heuristic) {
        packageManager = heuristic.context.getPackageManager();
    }

    @Override
    public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
        return Long.compare(installTime(lhs), installTime(rhs));
    }

    /** An app whose package cannot be read sorts last. */
    private long installTime(ShortcutInfo info) {
        String packageName = info.getTargetPackage();
        if (packageName == null) {
            return Long.MAX_VALUE;
        }
        Long time = installTimes.get(packageName);
        if (time == null) {
            try {
                time = packageManager.getPackageInfo(packageName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                time = Long.MAX_VALUE;
            }
            installTimes.put(packageName, time);
        }
        return time;
    }
}
