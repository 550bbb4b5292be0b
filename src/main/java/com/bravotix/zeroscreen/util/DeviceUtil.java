package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Calendar;
import java.util.TimeZone;

import app.systembar.AppContextHolder;

/**
 * Facts about the device and the apps the cards hand off to (weather and health).
 */
public final class DeviceUtil {
    private static final String WEATHER_RLK = "com.rlk.weathers";
    private static final String WEATHER_TRANSSION = "com.transsion.weathers";
    private static final String HEALTH_NEW = "com.transsion.healthlife";
    private static final String HEALTH_DEFAULT = Constants.HEALTH_APP_PACKAGE;

    private DeviceUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean checkInstalledPackage(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Installed and not disabled. */
    public static boolean isPackageValid(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppVersionByPackage(String packageName, Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 0 when no weather app of the system is installed: the card then looks the weather up
     * itself. Otherwise the version of the installed weather app, whose provider it reads.
     */
    public static int getWeatherVersion(Context context) {
        int version = getAppVersionByPackage(WEATHER_RLK, context);
        return version != 0 ? version : getAppVersionByPackage(WEATHER_TRANSSION, context);
    }

    /** The permission that the installed weather app asks for its data, or "" without one. */
    public static String getWeatherPermission(Context context) {
        for (String pkg : new String[]{WEATHER_RLK, WEATHER_TRANSSION}) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
                if (info.permissions != null) {
                    for (PermissionInfo permission : info.permissions) {
                        if (permission.protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                            return permission.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return "";
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Between 18:00 and 6:00. */
    public static boolean isOnNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /** The health app that counts steps is installed and enabled. */
    public static boolean isHealthValid(Context context) {
        return isPackageValid(context, HEALTH_NEW) || isPackageValid(context, HEALTH_DEFAULT);
    }

    public static void openNewHealthApp(Context context) {
        openApp(context, HEALTH_NEW);
    }

    public static void openDefaultHealthApp(Context context) {
        openApp(context, HEALTH_DEFAULT);
    }

    private static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in " + packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getGAID() {
        return Utils.getGAID();
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String simOperator() {
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** Mobile country code of the SIM, or "" without one. */
    public static String getMCC() {
        String operator = simOperator();
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMNC() {
        String operator = simOperator();
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(country) ? java.util.Locale.getDefault().getCountry() : country.toUpperCase(java.util.Locale.US);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
