/*
 * Reads Android system properties by reflection on SystemProperties, derives the OS brand and a
 * three-part version string from them, and compares dotted version strings so callers can gate
 * behaviour by OS version. The brand and version constants are read once when the class loads,
 * while getBrandType and isBrandXos read the property again on every call. It also checks whether
 * an active network exists and converts pixels to scaled pixels.
 */
package com.transsion.telrinex.cardtemplate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final String TAG = "CommonUtils";
    /**
     * Cached reflective handle to SystemProperties.get(String, String); it is filled on first use
     * and then reused, with no locking, so two threads may both look it up.
     */
    private static Method mGetMethondInvoke;
    public static final String BRAND_HIOS = "hios";
    public static final String BRAND_XOS = "xos";
    /**
     * Read once when the class loads; a later change to the property shows in getBrandType but not
     * here.
     */
    public static final String OS_BRAND_TYPE = getSystemProperty("ro.tranos.type", BRAND_HIOS);
    public static final String OS_VERSION_8_6_HIOS_IIEL = "8.6.0";
    public static final String OS_VERSION_8_6_XOS = "10.6.0";
    public static final String OS_VERSION_8_6_XOS_TWO = "8.6.0";
    /**
     * Takes the property, or "8.6.0" if it cannot be read, and keeps only its first x.y.z run; for
     * example a value such as "hios12.3.1-beta" yields "12.3.1".
     */
    public static final String OS_VERSION_HIOS_ITEL = getVersionInfo(CommonUtils.getSystemProperty("ro.tranos.version", OS_VERSION_8_6_HIOS_IIEL));
    /**
     * Reads the same property as the constant above with a different fallback, so the two differ
     * only when the property cannot be read; if it is read but has no x.y.z run, getVersionInfo
     * returns "8.6.0" for both.
     */
    public static final String OS_VERSION_XOS = getVersionInfo(CommonUtils.getSystemProperty("ro.tranos.version", OS_VERSION_8_6_XOS));
    public static final String OS_VERSION_12_0 = "12.0.0";
    public static final String OS_VERSION_13_0 = "13.0.0";

    public static final int VERSION_LESS_THAN = 0;

    public static final int VERSION_EQUALS = 1;

    public static final int VERSION_GREATER_THAN = 2;

    public static final int VERSION_INVALID = -1;


    /**
     * Returns null when SystemProperties cannot be found; getSystemProperty then throws a
     * NullPointerException, which its catch turns into the default value.
     */
    private static Class<?> getClassName() {
        Class<?> forName = null;
        try {
            forName = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return forName;
    }

    /**
     * Returns the property value, or septab when reflection fails for any reason; on success the
     * platform also returns septab for an unset key, so callers cannot tell the two cases apart.
     */
    public static String getSystemProperty(String key, String septab) {
        try {
            if (mGetMethondInvoke == null) {
                mGetMethondInvoke = getClassName().getMethod("get", String.class, String.class);
            }
            return (String) mGetMethondInvoke.invoke(null, key, septab);
        } catch (Exception e) {
            return septab;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // True only when there is an active network and the system reports capabilities for it; no
        // particular capability, such as validated internet access, is checked.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            Network network = connectivity.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(network);
                return networkCapabilities != null;
            } else {
                return false;
            }
        }
        return false;
    }

    public static String getOsVersion() {
        // Picks the version constant by the current brand; both version constants were fixed at
        // class load, and only the brand is read again.
        if (isBrandXos()) {
            return OS_VERSION_XOS;
        } else {
            return OS_VERSION_HIOS_ITEL;
        }
    }

    public static String getBrandType() {
        return getSystemProperty("ro.tranos.type", BRAND_HIOS);
    }

    public static boolean isBrandXos() {
        return BRAND_XOS.equals(getBrandType());
    }

    /**
     * Divides by scaledDensity and adds 0.5 before truncating, which rounds to the nearest
     * integer; for example 31 px at scaledDensity 2.0 gives 15.5 + 0.5 = 16.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static String getVersionInfo(String osVersion) {
        Log.d(TAG, "getVersionInfo osVersion " + osVersion);
        String pattern = "\\d+(\\.\\d+){2}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(osVersion);
        if (m.find()) {
            String version = m.group();
            Log.d(TAG, "getVersionInfo version " + version);
            return version;
        }
        return OS_VERSION_8_6_HIOS_IIEL;
    }

    /**
     * 比较版本号的大小,前者小返回VERSION_LESS_THAN,相等返回VERSION_EQUALS,前者大返回VERSION_GREATER_THAN,
     * 参数为空或格式无效返回VERSION_INVALID
     *
     * @param version1 the source version
     * @param version2 the target version
     * @return result the int
     */
    public static int compareVersion(String version1, String version2) {
        // Null, or any string holding characters other than digits and dots, returns
        // VERSION_INVALID before any splitting.
        if (null == version1 || null == version2 || !version1.matches("(\\d*\\.?\\d*)+") || !version2.matches("(\\d*\\.?\\d*)+")) {
            return CommonUtils.VERSION_INVALID;
        }

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        // Missing parts count as 0, so "12" and "12.0.0" compare equal: 12 equals 12, then 0
        // equals 0 twice.
        int max = Math.max(versionArr1.length, versionArr2.length);
        // Stops at the first part that differs; "12.10.0" against "12.9.0" returns
        // VERSION_GREATER_THAN because parts compare as numbers, 10 > 9, not as text.
        for (int i = 0; i < max; i++) {
            int v1 = i < versionArr1.length ? Integer.parseInt(versionArr1[i]) : 0;
            int v2 = i < versionArr2.length ? Integer.parseInt(versionArr2[i]) : 0;
            if (v1 < v2) {
                return CommonUtils.VERSION_LESS_THAN;
            } else if (v1 > v2) {
                return CommonUtils.VERSION_GREATER_THAN;
            }
        }
        return CommonUtils.VERSION_EQUALS;
    }

    public static boolean isLaterThanVersion12_0() {
        // VERSION_EQUALS is 1, so this is also true when the version is exactly 12.0.0;
        // VERSION_INVALID (-1) and VERSION_LESS_THAN (0) give false.
        return compareVersion(CommonUtils.getOsVersion(), CommonUtils.OS_VERSION_12_0) > 0;
    }

    public static boolean isLaterThanVersion13_0() {
        // Same rule as above with 13.0.0: equal or greater returns true.
        return compareVersion(CommonUtils.getOsVersion(), CommonUtils.OS_VERSION_13_0) > 0;
    }
}
