/*
 * Static holder for app-wide theme state: the application context, the theme-loading flag and the
 * wallpaper-setting switch. init must run first, because the other members read the stored
 * context. initThemeAsync does the HTTP client setup once, on a background thread. The flags live
 * in static fields, so every caller in the process sees the same values.
 */
package com.transsion.theme;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.font.FontManager;
import app.net.http.HttpClient;
import app.util.CommonUtils;

public class ThemeManager {
    private static final String logTag = "l";
    private static Context appContext;
    public static boolean enabled;
    private static boolean themeInitialized;
    private static boolean themeLoading;
    private static boolean wallpaperSettingEnabled;
    private static boolean componentConfigured;

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The context is cast to Application, so it must be the application object itself.
     */
    public static void init(Context context) {
        appContext = context;
        FontManager.getInstance().init();
        HttpClient.init((Application) context);
        context.getPackageName().equals("com.transsion.theme");
    }

    /**
     * Sets retries to one and the connect, read and write timeouts to 15000 ms each, then applies
     * the settings and starts the client.
     */
    public static void initThemeAsync(final Context context) {
        ThemeThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                if (!ThemeManager.themeInitialized) {
                    try {
                        HttpClient.init((Application) context.getApplicationContext());
                        HttpClient client = HttpClient.getInstance();
                        client.setRetryCount(1);
                        client.setConnectTimeout(15000L);
                        client.setReadTimeout(15000L);
                        client.setWriteTimeout(15000L);
                        HttpClient.getInstance().applySettings();
                        HttpClient.getInstance().start();
                    } catch (Exception e) {
                        if (DebugConfig.debugLogEnabled) {
                            Log.e(ThemeManager.logTag, "theme init error");
                        }
                    }

                    // Set even when setup threw, so a failed setup is not tried again.
                    ThemeManager.themeInitialized = true;
                }
            }
        });
    }

    public static boolean isWallpaperSettingEnabled() {
        return wallpaperSettingEnabled;
    }

    /**
     * Logs the current flag when debug logging is on.
     */
    public static boolean isThemeLoading() {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderWithString(
                    "setThemeLoadingState isThemeLoading="),  themeLoading, logTag);
        }

        return themeLoading;
    }

    public static void setThemeLoading(boolean loading) {
        themeLoading = loading;
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderStrBoolStr(
            "setThemeLoadingState state=",  loading, "\nsetThemeLoadingState mIsThemeLoading="),
                     themeLoading, logTag);
        }

    }

    /**
     * Only the first call touches the wallpaper-setting alias component. Values 1 and 2 are
     * PackageManager's enabled and disabled states, and flag 1 keeps the app from being killed.
     * Later calls only update the stored flag, and a first call made before init still marks the
     * component as done.
     */
    public static void setWallpaperSettingEnabled(boolean isEnabled) {
        if (!componentConfigured) {
            if (appContext != null) {
                appContext.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(appContext.getPackageName(), "com.transsion.theme.local.view.WallpaperSettingActivityAlias"),
                        isEnabled ? 1 : 2, 1);
            }
            componentConfigured = true;
        }
        wallpaperSettingEnabled = isEnabled;
    }
}
