package app.systembar;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * Get application enabled state.
     *
     * @return the value of PackageManager.getApplicationEnabledSetting, or -1 if the package
     * is missing or unknown
     */
    public static int getAppEnabledSetting(String packageName, Context context) {
        // Returns -1 if the package is missing, and also when getApplicationEnabledSetting throws
        // IllegalArgumentException.
        if (isPackageMissing(ScreenUtils.getPackageManager(context), packageName)) {
            return -1;
        }
        try {
            return ScreenUtils.getPackageManager(context).getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Return whether the package is missing.
     *
     * @return Whether the package is missing on this device
     */
    public static boolean isPackageMissing(PackageManager pm, String packageName) {
        // Any exception, not only NameNotFoundException, counts as the package being missing.
        try {
            pm.getApplicationInfo(packageName, 0);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Determines whether the application's enabled setting is 12.
     */
    public static boolean hasEnabledSetting(String packageName, Context context) {
        int enabled = getAppEnabledSetting(packageName, context);
        // Only the exact value 12 returns true. Any other value, including -1 for a missing
        // package, returns false.
        if (enabled == 12) {
            return true;
        } else {
            return false;
        }
    }

}
