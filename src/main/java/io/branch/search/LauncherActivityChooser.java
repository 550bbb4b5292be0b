package io.branch.search;

import android.content.pm.LauncherActivityInfo;

import java.util.List;

/**
 * Picks the activity that opens an app among the launcher activities it declares.
 */
public final class LauncherActivityChooser {

    private LauncherActivityChooser() {
    }

    /**
     * The first launcher activity, as the launcher lists them; null when there is none.
     */
    public static LauncherActivityInfo choose(List<LauncherActivityInfo> activities) {
        return activities.isEmpty() ? null : activities.get(0);
    }
}
