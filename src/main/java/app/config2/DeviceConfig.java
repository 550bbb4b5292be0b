/*
 * Device-level switches and fixed values. Most methods return constants, and a few forward to
 * LauncherFlags or the invariant device profile. One method reads tapping-wake settings, and one
 * caches whether package resources can be created.
 */
package app.config2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

public final class DeviceConfig {
    /**
     * Null until hasCachedFlag runs with resource-package support on; afterwards it holds that
     * first result for the process.
     */
    private static Boolean cachedFlag;
    public static boolean enabledFlag = true;

    /**
     * Fixed at class load from Utilities.IS_DEBUG.
     */
    public static final boolean debugDisabled = !Utilities.IS_DEBUG;

    /**
     * Returns true when there is no LauncherAppState instance yet or it has no invariant profile.
     * Only an existing profile whose ready field is false gives false.
     */
    public static boolean isLauncherStateReady() {
        final LauncherAppState appState = LauncherAppState.getInstanceNoCreate();

        if (appState != null && appState.getInvariantDeviceProfile() != null) {
            return appState.getInvariantDeviceProfile().ready;
        }
        return true;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isHandlerEnabled() {
        return LauncherFlags.active;
    }

    public static Drawable getDefaultIcon(Context context) {
        return null;
    }

    public static String getEmptyString(Context context) {
        return "";
    }

    public static String getDefaultWorkspaceKey(Context context) {
        return "itel_launcher_default_workspace";
    }
    
    public static String getEmptyKey(Context context) {
        return "";
    }

    public static int getZeroValue(Resources resources) {
        return 0;
    }

    public static int getZeroCount(Context context) {
        return 0;
    }

    /**
     * Returns false whenever Utilities.SUPPORT_RESOURCE_PACKAGE is off, without touching the
     * cache.
     */
    public static boolean hasCachedFlag(Context context) {
        if (Utilities.SUPPORT_RESOURCE_PACKAGE) {
            if (cachedFlag == null) {
                boolean flag = LauncherFlags.createPackageResources(context) != null;
                cachedFlag = flag ? true : false;
            }
            return cachedFlag;
        }
        return false;
    }

    public static boolean isFalseFlag() {
        return false;
    }

    public static boolean isDisabledFlag() {
        return false;
    }

    public static boolean isOffFlag() {
        return false;
    }

    /**
     * False whenever activity1 is false. Otherwise it is true if the first setting equals 1, or if
     * the second System setting equals 1. The first setting is the System key when
     * Utilities.USE_OS_TAPPING_WAKE is set, and the Global key when it is not. Missing settings
     * count as 0.
     */
    public static boolean isTappingWakeEnabled(Context context, boolean activity1) {
        return activity1 && ((Utilities.USE_OS_TAPPING_WAKE ? (Settings.System.getInt(context.getContentResolver(),
                "os_action_tapping_wake", 0) == 1) :
                (Settings.Global.getInt(context.getContentResolver(),
                        "tapping_wake_function", 0) == 1)) ||
                (Settings.System.getInt(context.getContentResolver(),
                        "action_rlk_tapping_wake", 0) == 1));
    }

    public static boolean isFeatureFlagSet() {
        return LauncherFlags.active;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static boolean isAlwaysTrueSecond() {
        return true;
    }

    public static boolean isAlwaysFalse() {
        return false;
    }

    /**
     * Allowed when column fits within the profile's column count and rank differs from column.
     * With 4 columns, (column 4, rank 2) passes, while (column 4, rank 4) and (column 5, rank 0)
     * fail.
     */
    public static boolean isPositionAllowed(DeviceProfile deviceProfile, int column, int rank) {
        return deviceProfile.inv.numColumns >= column && rank != column;
    }

    public static boolean isNotKnownDevice()  {
        return !LauncherFlags.enabled;
    }

}
