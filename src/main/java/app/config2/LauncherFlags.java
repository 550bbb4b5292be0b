/*
 * Holds process-wide launcher flags: final values set once in the static initializer from system
 * properties and the build hardware name, mutable switches and an icon scale that other code sets
 * directly, and fixed answers for several capability queries. createPackageResources gives the
 * Resources of the active config package, which SuffixResources uses for every config lookup.
 */
package app.config2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.transsion.launcher.LauncherLog;

import app.resources22.PackageNames;
import app.systembar.SystemPropertiesUtils;

import java.util.Arrays;
import java.util.List;

public class LauncherFlags {
    public static final boolean xoslauncherSupport;

    public static final boolean qualcommDevice;

    public static boolean DEBUG_FIRST_TIME_BOUNCE;
    private static final List<String> excludedPackages;

    public static boolean DEBUG_ON_TABLE;

    /**
     * Default icon scale until setIconScale replaces it.
     */
    private static float iconScale = 0.844F;

    /**
     * Returns null instead of throwing when the package context cannot be created, e.g. when the
     * active package is not installed; each call builds a fresh package context.
     */
    public static Resources createPackageResources(Context context) {
        try {
            Context other = context
                    .createPackageContext(PackageNames.activePackage,
                            Context.CONTEXT_IGNORE_SECURITY);
            if (other != null) {
                return other.getResources();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static boolean isTablet() {
        return false;
    }

    public static float getScaleFactor() {
        return 1.06F;
    }

    public static float getIconScale() {
        return iconScale;
    }

    /**
     * Matches the fixed list exactly, or any package whose name contains "inputmethod" anywhere,
     * e.g. "x.inputmethod.y"; null is never excluded.
     */
    public static boolean isExcludedPackage(String pkg) {
        return pkg != null
                && (excludedPackages.contains(pkg) || pkg.contains("inputmethod"));
    }

    public static boolean isCustomHome() {
        return true;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    static {

        // True only when the property reads exactly "1".
        xoslauncherSupport = SystemPropertiesUtils.getSystemProperty("ro.xoslauncher_support").equals("1");
        SystemPropertiesUtils.getSystemProperty("ro.tapping_broadcast_support").equals("1");
        SystemPropertiesUtils
                .getSystemProperty("ro.transsion_icon_consistent_support").equals("1");
        LauncherLog.d("XLAUNCHER_SUPPORT ? " + xoslauncherSupport);

        SystemPropertiesUtils.getSystemProperty("ro.rlk_project");

        DEBUG_ON_TABLE = false;

        // qcom device
        qualcommDevice = Build.HARDWARE.matches("qcom");

        excludedPackages = Arrays.asList(
                "com.twitter.android",
                "com.sina.weibo",
                "jp.naver.line.android",
                "com.facebook.orca",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.tencent.androidqqmail",
                "com.instagram.android",
                "com.whatsapp",
                "com.imo.android.imoim");
    }

    public static boolean debugMode;

    public static boolean active;

    public static boolean enabled;

    public static long timestamp = 0;

    public static void setTimestamp(long ts) {
        timestamp = ts;
    }

    public static void setIconScale(float scale) {
        iconScale = scale;
    }
}
