package com.transsion.theme.common.utils;

import android.os.Build;

/**
 * Process-wide settings of the theme store: the device's switches, filled once by
 * EnvironmentUtil.initSystemConfig, and the storage folders, resolved lazily by ThemePathUtils.
 * Files live in the app's own storage (internalMode), so no storage permission is asked for.
 */
public class ThemeConfig {
    public static boolean initialized;
    public static String countryCode;
    public static String suffix = "";
    public static String defaultThemePath;

    public static String baseCachePath;
    public static String themeDir;
    public static String diyDir;
    public static String easyDiyDir;
    public static String downloadDir;
    public static String editDir;
    public static String decryptDir;
    public static String videoShowDir;
    public static String wallpaperCacheDir;

    public static boolean internalMode = true;
    public static boolean useCacheDir;
    public static boolean protectedStorage;
    public static boolean useFileProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static boolean noStoragePermission = true;
    public static boolean needStoragePermission;
    public static boolean needReadStoragePermission;
    public static final boolean SUPPORTS_NOTIFICATION_CHANNEL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static boolean themeSupported = true;
    public static boolean lockScreenSupported;
    public static boolean videoShowSupported;
    public static boolean zkWallpaperSupported;
    public static boolean vlifeSupported;
    public static boolean forumSupported;
    public static boolean advancedThemeEnabled;
    public static boolean defaultOnlineFont;
    public static boolean isXos;
    public static boolean isHios;
    public static boolean isMultiUser;
    public static boolean useSystemTheme;
    public static boolean skipDefaultTheme;
    public static boolean defaultThemeMode;
    public static boolean newTaskFlag;
    public static boolean COPY_VIDEO_TO_MOVIES;

    /** Sort ranks of the built-in wallpapers and of those a theme brings. */
    public static int defaultWallpaperRank = 0;
    public static int themeWallpaperRank = 1;
    /** The resource type the theme search asks the server for (1, themes). */
    public static final int THEME_TYPE = 1;
    public static int diyAction;
}
