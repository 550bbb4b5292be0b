/*
 * Manages the custom typeface path kept in the com.android.launcher3.prefs preferences, plus a few
 * process and lock checks around font changes. getTypeface lazily loads the font named by
 * font_path from assets through TypefaceUtils and caches it for the process. saveFontPath replaces
 * that path and deletes the previous file. resetFontIfLanguageChanged compares the current locale
 * language with a stored default language.
 */
package app.systembar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import app.log.UtilLog;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FontUtils {
    /**
     * Once set, this is never cleared here, so a later saveFontPath does not change what
     * getTypeface returns in this process.
     */
    private static Typeface cachedTypeface;
    public static boolean enabled;

    private static String getDefaultLanguage(Context context) {
        return ScreenUtils.getStorageContext(context, "com.android.launcher3.prefs").getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE).getString("default_language", "");
    }

    public static Typeface getTypeface(Context context) {
        // With no stored path nothing is cached, so the preferences are read again on every call.
        if (cachedTypeface == null && context != null) {
            String string = ScreenUtils.getStorageContext(context, "com.android.launcher3.prefs").getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE).getString("font_path", "");
            if (!TextUtils.isEmpty(string)) {
                cachedTypeface = TypefaceUtils.load(context.getAssets(), string);
            }
        }
        return cachedTypeface;
    }

    private static void applyFontInternal(Context context, String fontPath, boolean forceApply) {
    }

    public static void applyFont(Context context, boolean forceApply) {
        applyFontInternal(context, null, forceApply);
    }

    public static boolean isFontApplyActivity(Activity activity) {
        // A null activity, null intent, missing component or any exception all give false.
        if (activity != null) {
            try {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    if (intent.getComponent() != null) {
                        // This is a substring match on the component class name, so any class
                        // whose name contains FontApplyActivity counts.
                        return intent.getComponent().getClassName().contains("FontApplyActivity");
                    }
                }
            } catch (Exception e) {
                UtilLog.error("FontUtils isFontApplyActivity error=" + e);
            }
        }
        return false;
    }

    public static boolean isUserLocked(Context context) {
        // Below Android N no locked state is checked, so the user is reported as unlocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UserManager userManager = (UserManager) context.getSystemService("user");
            // isUserUnlocked is false until the user first unlocks after boot. A missing
            // UserManager counts as unlocked.
            if (userManager != null && !userManager.isUserUnlocked()) {
                UtilLog.debug("isUserLocked user is locked");
                return true;
            }
        }
        return false;
    }

    // Kills every other process of this app, keeping the main one.
    public static void killFlashAppProcesses(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (!(runningAppProcesses == null || runningAppProcesses.isEmpty())) {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                        UtilLog.debug("FontUtils runningServiceInfo.processName=" + runningAppProcessInfo.processName);
                        // With package "com.example.app", the process "com.example.app:remote" is
                        // killed and "com.example.app" itself is kept.
                        if (runningAppProcessInfo.processName.startsWith(context.getPackageName()) && !runningAppProcessInfo.processName.equals(context.getPackageName())) {
                            android.os.Process.killProcess(runningAppProcessInfo.pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            UtilLog.error("FontUtils killFlashAppProcess error=" + e);
        }
    }

    public static boolean resetFontIfLanguageChanged(Context context, boolean forceApply) {
        String language = Locale.getDefault().getLanguage();
        String defaultLanguage = getDefaultLanguage(context);
        // Reports no change when no default language was stored or when it matches the current
        // one.
        if (TextUtils.isEmpty(defaultLanguage) || language.equals(defaultLanguage)) {
            return false;
        }
        applyFontInternal(context, "", forceApply);
        return true;
    }

    public static void saveFontPath(Context context, String fontPath) {
        SharedPreferences sharedPreferences = ScreenUtils.getStorageContext(context, "com.android.launcher3.prefs").getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("font_path", "");
        // The old file is deleted only when a different, non-empty path was stored. Saving the
        // same path again keeps the file.
        if (!TextUtils.isEmpty(string) && !string.equals(fontPath)) {
            new File(string).delete();
        }
        sharedPreferences.edit().putString("font_path", fontPath).apply();
    }
}
