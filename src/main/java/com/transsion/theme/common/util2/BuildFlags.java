/*
 * Holds process-wide build and device flags as static fields. The version flags are fixed once,
 * when the class loads, from Build.VERSION.SDK_INT. The non-final string and boolean fields are
 * public and writable, and stay null or false until assigned.
 */
package com.transsion.theme.common.util2;

import android.os.Build;

public class BuildFlags {
    public static String board;
    public static String brand;
    /** Whether the detail screens may show cached detail before the network answers. */
    public static final boolean CACHE_ENABLED = false;
    public static final Integer CONST_ONE = Integer.valueOf(1);
    public static final Integer CONST_TWO = Integer.valueOf(2);
    public static String codename;
    public static String device;
    public static final boolean enabled = true;
    public static String hardware;
    public static String imsi;
    public static boolean initialized;
    /**
     * These are >= comparisons. On an API 33 device all five isAndroid flags are true; on API 30
     * only isAndroid8, isAndroid9 and isAndroid11 are.
     */
    public static final boolean isAndroid11 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    public static final boolean isAndroid12 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    public static final boolean isAndroid13 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
    public static final boolean isAndroid8 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    public static final boolean isAndroid9 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    public static String manufacturer;
    public static String model;
    public static boolean offline = false;
    public static String product;
    public static String release;
    public static boolean sandboxed = false;
    public static boolean verbose = false;
    public static boolean zkWallpaperSupported;
}
