/*
 * Reports whether a package has any enabled activity for a user, and returns false when none are
 * listed; on Android S and later the flag comes from activityInfo, earlier from isActivityEnabled.
 */
package io.branch.search

import android.content.pm.LauncherApps
import android.os.Build
import android.os.UserHandle

internal fun LauncherApps.hasLaunchableActivities(packageName: String, user: UserHandle): Boolean {
    return getActivityList(packageName, user).any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            it.activityInfo.isEnabled
        } else {
            isActivityEnabled(it.componentName, user)
        }
    }
}
