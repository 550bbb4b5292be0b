/*
 * Holds static feature switches. Some are computed once at class load from other flags and a
 * system property; others are evaluated on each call from the current launcher state.
 * isResourcesAvailable depends on AppEnvironment.getPackageResources and caches its answer. It is
 * checked only when Utilities.externalResourcesSupported is set, and otherwise always returns
 * false.
 */
package app.config;

import android.content.Context;
import android.os.SystemProperties;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

public final class FeatureFlags {
    public static final boolean isRecentDockEnabled = RecentDockHelper.RECENT_DOCK_SUPPORTED;
    public static boolean isResourcesAvailable(Context context) {
        if (Utilities.externalResourcesSupported) {
            if (resourcesCache == null) {
                // The first result is kept for the process lifetime, so a package installed later
                // is not detected.
                resourcesCache = AppEnvironment.getPackageResources(context)!=null;
            }
            return resourcesCache;
        }
        return false;
    }

    public static final boolean isStandardUi =  !Utilities.nonStandardUi && !FoldableScreenUtils.isFoldableScreen;

    /**
     * The property defaults to "1", so this flag is on unless the property holds some other value.
     */
    public static final boolean isOs14Ui = "1".equals(SystemProperties.get("launcher_enable_OS14_UI", "1"));

    private static Boolean resourcesCache ;
    /**
     * Defaults to true while there is no LauncherAppState or no launcher settings.
     */
    public static boolean isRecentTaskVisible() {
        LauncherAppState instance = LauncherAppState.getInstanceOrNull();
        if (instance != null && instance.getConfig() != null) {
            // Returns folderScrollEnabled from the launcher config whenever both the app state and
            // its config exist.
            return instance.getConfig().folderScrollEnabled;
        } else {
            return true;
        }
    }
    public static boolean shouldUseOs14Ui() {
        // Requires all three conditions. The repair-mode check reads the application context on
        // every call.
        return AppEnvironment.secondaryFeatureEnabled && !LauncherFlags.hideFreezer
                && !ItelUtils.isRebootToRepairMode(LauncherAppState.getAppContext());
    }


}
