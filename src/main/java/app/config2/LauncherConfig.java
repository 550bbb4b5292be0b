/*
 * Launcher feature switches. Several are read once from system properties into static constants at
 * class load, and others come from suffixed resources through SuffixResources. Some combine tablet
 * status, total memory, the remote-animation property and Quickstep support. The virtual-launcher
 * list and the auto-record flag are loaded lazily and kept in static fields for the life of the
 * process.
 */
package app.config2;

import android.content.Context;
import android.content.res.TypedArray;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.android.quickstep.QuickstepCompat;

import app.systembar.MemoryUtils;
import app.systembar.SystemPropertiesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherConfig {
    /**
     * Properties are compared with equals, so each flag is true only for the exact text checked.
     * None of these constants change after class initialization.
     */
    public static final boolean iconConsistentSupport = SystemPropertiesUtils.getSystemProperty("ro.transsion_icon_consistent_support").
            equals("1") ? true : false;
    /**
     * Because ?: binds looser than ||, this is true when the property is empty or equals "0", and
     * false for any other value.
     */
    public static final boolean remoteAnimSupport = (SystemPropertiesUtils.getSystemProperty("ro.transsion_remote_anim_support").
            equals("") || SystemPropertiesUtils.getSystemProperty("ro.transsion_remote_anim_support").
            equals("0") ? true : false);
    public static final boolean tappingBroadcastSupport = SystemPropertiesUtils.getSystemProperty("ro.tapping_broadcast_support").
            equals("1") ? true : false;
    public static final boolean workspaceFlag = Utilities.WORKSPACE_FLAG;
    public final static boolean launcherUnlockDisabled = SystemPropertiesUtils.getSystemProperty("ro.transsion_disable_launcher_unlock_support").equals("1");
    private static List<String> virtualLauncherApps;
    private static Boolean autoRecordEnabled;

    public static int getAllAppsType(Context context) {
        Integer value = (Integer) SuffixResources.getConfigObject(context, "itel_launcher_allapps_type", "integer");
        // Only 1 and 2 are accepted; null or any other value becomes 1. So 3 gives 1, and 2 gives
        // 2.
        return value == null || !(value == 1 || value == 2) ? 1 : value;
    }


    /**
     * A configured integer wins: 1 enables, and any other number disables. Without one, the answer
     * comes from DeviceConfig.isHandlerEnabled.
     */
    public static boolean isFreezerEnabled(Context context) {
        Integer enabled = (Integer) SuffixResources.getConfigObject(context, "define_freezer_enabled", "integer");
        if (enabled != null)
            return enabled == 1;
        return DeviceConfig.isHandlerEnabled();
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    public static String getStringResource(Context context, String key) {
        return (String) SuffixResources.getConfigObject(context, key, "string");
    }

    /**
     * Requires a non-tablet device and at least 2048 from MemoryUtils.getTotalMemory.
     * isRemoteAnimEnabled and isTabletNoUnlock use the same threshold.
     */
    public static boolean isLargeScreenLayout(Context context) {
        return !LauncherAppState.isTablet() && MemoryUtils.getTotalMemory(context) >= 2048.0F;
    }

    /**
     * All four conditions must hold. Because of short-circuiting, isRemoteAnimationAvailable is
     * called only after the other checks pass.
     */
    public static boolean isRemoteAnimEnabled(Context context) {
        return !LauncherAppState.isTablet() && remoteAnimSupport && MemoryUtils.getTotalMemory(context) >= 2048.0F
                && QuickstepCompat.isRemoteAnimationAvailable();
    }

    public static boolean isTabletNoUnlock(Context context) {
        return MemoryUtils.getTotalMemory(context) >= 2048.0F && !launcherUnlockDisabled;
    }

    public static Integer getSmoothEffect(Context context) {
        return (Integer) SuffixResources.getConfigObject(context, "itel_launcher_smooth_effect", "integer");
    }

    public static Integer getIconSizeScale(Context context) {
        return (Integer) SuffixResources.getConfigObject(context, "itel_launcher_icon_size_scale", "integer");
    }

    public static Integer getIconTextSize(Context context) {
        return (Integer) SuffixResources.getConfigObject(context, "itel_launcher_icon_text_size", "integer");
    }

    /**
     * Built once on the first call with a non-null Context, and cached even when empty. A null
     * Context before that returns null. Null TypedArray entries are stored as null.
     */
    public static List<String> getVirtualLauncherConfig(Context context) {
        if (virtualLauncherApps == null && context != null) {
            virtualLauncherApps = new ArrayList<>();

            Object value = SuffixResources.getConfigObject(context, "virtual_launcher_config", "array");
            if (value != null) {
                if (value instanceof TypedArray) {
                    TypedArray ta = (TypedArray) value;
                    int n = ta.length();

                    if (n > 0) {
                        for (int i=0; i < n; i++) {
                            String component = ta.getString(i);
                            virtualLauncherApps.add(component);
                        }
                    }
                    ta.recycle();
                } else if (value instanceof String[]) {
                    String[] stringArray = (String[]) value;
                    int n = stringArray.length;

                    if (n > 0) {
                        virtualLauncherApps.addAll(Arrays.asList(stringArray).subList(0, n));
                    }
                }
            }
        }
        return virtualLauncherApps;
    }

    /**
     * Cached after the first lookup; a missing bool defaults to true.
     */
    public static boolean isAutoRecordEnabled(Context context) {
        if (autoRecordEnabled == null) {
            Boolean enabled = (Boolean) SuffixResources.getConfigObject(context, "launcher_auto_record", "bool");
            autoRecordEnabled = enabled != null ? enabled : true;
        }
        return autoRecordEnabled;
    }
}
