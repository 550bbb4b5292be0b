package io.branch.search

import android.content.pm.LauncherActivityInfo

/**
 * Throws when the list is empty. A single activity is returned without any check.
 */
@Throws(IllegalStateException::class)
fun pickSearchActivity(activities: List<LauncherActivityInfo>): LauncherActivityInfo = when {
  activities.size == 1 -> activities[0]
  activities.size > 1 -> {
    // Prefer the Google search activity, otherwise fall back to the first one.
    activities.firstOrNull {
      // Both package and class must match. Otherwise the first activity in list order wins.
      it.componentName.packageName == "com.google.android.googlequicksearchbox" &&
        it.componentName.className == "com.google.android.googlequicksearchbox.SearchActivity"
    } ?: activities[0]
  }
  else -> throw IllegalStateException("No activities to launch")
}
