/*
 * Answers permission questions: drawing over other apps, the first result of a permission request,
 * an auto-start check and a single runtime permission check. The two vendor flags are read once,
 * when the class loads, and only the overlay check uses them.
 */
package app.launcher;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.FeatureFlags;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemPropertyUtils;
import app.util.CommonUtils;

public class PermissionUtils {

    public static final int DEFAULT_MODE = AppOpsManager.MODE_ALLOWED;
    /**
     * Set when the named system property is non-empty.
     */
    private static boolean isMiui = !TextUtils
            .isEmpty(SystemPropertyUtils.get("ro.miui.ui.version.name"));
    /**
     * Set when Build.MANUFACTURER contains the given text.
     */
    private static boolean isHuawei = Build.MANUFACTURER.contains("HUAWEI");

    /**
     * API 25 asks Settings.canDrawOverlays. API 26 and later checks the SYSTEM_ALERT_WINDOW app op
     * and returns false if the service is missing. API 24 and below returns true unless either
     * vendor flag is set.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return android.provider.Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            if (null == appOpsMgr) {
                return false;
            } else {
                int mode = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        android.os.Process.myUid(), context.getPackageName());
                // Only MODE_ALLOWED counts as granted here.
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } else {
            // miui or huawei
            if (isMiui || isHuawei) {
                return false;
            }
            return true;
        }
    }

    /**
     * True only when the first result is PERMISSION_GRANTED. A null or empty array gives false,
     * and results after the first are ignored.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * True when feature resources are available; otherwise it returns whether storage permission
     * is held.
     */
    public static boolean isAutoStartAllowed(@NonNull Context context) {
        boolean supported = ItelUtils.isSupported;
        if (!FeatureFlags.isResourcesAvailable(context))
            return AppHelper.hasStoragePermission(context);
        return true;
    }

    /**
     * Any exception thrown by the check is logged and treated as not granted.
     */
    public static boolean hasPermission(Context cxt, String permission) {
        boolean permission_granted = false;
        try {
            permission_granted = (PackageManager.PERMISSION_GRANTED == androidx.core.content.ContextCompat.checkSelfPermission(cxt, permission));
        } catch (Exception e) {
            CommonUtils.logErrorException("hasPermission:", e);
        }
        return permission_granted;
    }
}
