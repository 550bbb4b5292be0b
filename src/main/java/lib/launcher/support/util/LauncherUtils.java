package lib.launcher.support.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package state helpers.
 */
public class LauncherUtils {

    /**
     * The package's enabled setting (PackageManager.COMPONENT_ENABLED_STATE_*: 2 disabled, 3 disabled
     * by the user); -1 when the package is not installed.
     */
    public static int getApplicationEnabledState(String packageName, Context context) {
        try {
            return context.getPackageManager().getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
