/*
 * Holds process-wide environment flags that are evaluated once at class load from system
 * properties and build information. It also holds mutable static switches and a scale factor.
 * getPackageResources is the shared entry point that the other config readers use to reach the
 * package named by AppConstants.contact. It returns null when that package context cannot be
 * created, and callers treat null as no external configuration.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.constants.AppConstants;
import app.launcher.util.SystemPropertyUtils;

import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;

import java.util.Arrays;
import java.util.List;

public class AppEnvironment {
    /**
     * xos 系统的launcher是否支持
     */
    public static final boolean xoslauncherSupported = SystemPropertyUtils.get("ro.xoslauncher_support").equals("1");
    static {
        Logger.logError("XLAUNCHER_SUPPORT ? " + xoslauncherSupported);
    }
    /**
     * True if any one of the three sources enables it. All three are read once, when the class
     * loads.
     */
    public static final boolean rootSupported = Utilities.isTagEnabled("Launcher") ||
                "1".equals(SystemPropertyUtils.get("persist.user.root.support")) ||
                 "1".equals(SystemPropertyUtils.get("persist.sys.fans.support"));
    public static boolean forceFlag = false;
    public static boolean featureEnabled = false;
    public static boolean secondaryFeatureEnabled = false;
    public static long lastUpdateTime  = 0L ;
    private static float scaleFactor = 0.844f;
    /**
     * String.matches requires the whole hardware string to equal "qcom", not merely contain it.
     */
    public static final boolean isQualcommHardware = Build.HARDWARE.matches("qcom");
    static {
        SystemPropertyUtils.get("ro.rlk_project");
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }
    public static void setScaleFactor(float factor) {
        scaleFactor = factor;
    }


    private static final List<String> blockedPackages = Arrays.asList("com.twitter.android", "com.sina.weibo",
            "jp.naver.line.android", "com.facebook.orca", "com.facebook.katana", "com.facebook.lite",
            "com.tencent.androidqqmail", "com.instagram.android", "com.whatsapp", "com.imo.android.imoim");

    /**
     * A null name gives false. Otherwise the name must match a listed entry exactly, or contain
     * "inputmethod" anywhere.
     */
    public static boolean isBlockedPackage(String packageName) {
        return packageName != null && (blockedPackages.contains(packageName) || packageName.contains("inputmethod"));
    }
    @Nullable
    public static Resources getPackageResources(@NonNull Context context) {
        Resources res;
        try {
            // Any failure, such as the package not being installed, is swallowed and reported as a
            // null return.
            Context pkg = context.createPackageContext(AppConstants.contact, Context.CONTEXT_IGNORE_SECURITY);
            res = pkg.getResources();
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

}
