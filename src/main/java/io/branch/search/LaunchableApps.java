package io.branch.search;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

/**
 * Whether a package has an activity the launcher can start for a user.
 */
public final class LaunchableApps {

    private LaunchableApps() {
    }

    public static boolean hasLaunchableActivities(LauncherApps launcherApps, String packageName, UserHandle user) {
        return !launcherApps.getActivityList(packageName, user).isEmpty();
    }
}
