/*
 * Static request parameters describing the app, device and client, each computed once when the
 * class is first loaded.
 */
package app.config;

import android.os.Build;

import com.android.launcher3.LauncherAppState;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

public class AppConstants {
    public static final String appName = Utils.getAppName(LauncherAppState.getAppContext());
    public static final String packageName = Utils.getPackageName(LauncherAppState.getAppContext());


    public static String deviceBrand = Build.BRAND;
    public static String deviceModel = Build.MODEL;

    public static String clientType = "1";
    public static String clientId = "25049";
    /**
     * Read once at class load, so an absent preference yields the string "-1".
     */
    public static String insiderVersion = ZsSpUtil.getInt("configInsiderVersion_version01", -1) + "";

    public static String apiVersion = DomainConfig.testMode ? "65" : "2";

}
