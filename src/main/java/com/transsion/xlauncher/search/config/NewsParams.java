package com.transsion.xlauncher.search.config;

import android.os.Build;

import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.systembar.AppContextHolder;

/**
 * The app's own details that CommonInterceptor adds to every request of the news config service.
 */
public final class NewsParams {
    public static final String packageName = AppContextHolder.getAppContext().getPackageName();
    public static final String projectName = Utils.getAppName(AppContextHolder.getAppContext());
    public static final String brand = Build.BRAND;
    public static final String model = Build.MODEL;
    /** Empty when the package has no version name. */
    public static final String version = orEmpty(Utils.getVersionName(AppContextHolder.getAppContext()));
    /** The minus-one screen ships inside the launcher, so it has the launcher's version. */
    public static final String zeroscreenVersion = version;
    public static final String insiderVersion = "" + ZsSpUtil.getInt("configInsiderVersion_version01", -1);

    private NewsParams() {
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
