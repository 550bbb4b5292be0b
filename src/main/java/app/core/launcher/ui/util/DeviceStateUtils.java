package app.core.launcher.ui.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The state of the device that changes how the home screen may scroll.
 */
public final class DeviceStateUtils {

    private DeviceStateUtils() {
    }

    /**
     * Whether the device is pinned to one task (screen pinning or a kiosk mode), in which the
     * launcher keeps the minus-one screen closed.
     */
    public static boolean isRestrictedMode(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
