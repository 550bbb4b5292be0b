/*
 * Keeps the app's chosen font. The font file path is stored in a direct-boot shared-preferences
 * file and cached in fontPathCache, and the loaded Typeface is cached in typefaceCache. resetFont
 * swaps the stored path and clears both caches. setDefaultFont or loadFont then fill typefaceCache
 * from an asset path, and setDefaultFont also installs a global ViewPump interceptor so inflated
 * views take the font. getTypeface only reads the cache, so it gives null until one of those two
 * loaders has succeeded.
 */
package app.launcher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.transsion.itel.launcher.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPump;

import app.log.AppLog;
import app.util.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FontUtils {

    /**
     * Caches the stored path after the first preference read; valueSet tells "not read yet" apart
     * from a read that gave an empty string.
     */
    private static ValueHolder<String> fontPathCache = new ValueHolder<>();
    private static ValueHolder<Typeface> typefaceCache = new ValueHolder<>();

    public static Typeface getTypeface(Context context) {
        // Reads only the cache and does not use the context. The result is null until
        // setDefaultFont or loadFont has loaded a typeface since the last resetFont.
        return typefaceCache.value;
    }

    public static String getFontPath(Context context) {
        if (fontPathCache.valueSet) {
            return fontPathCache.value;
        }
        SharedPreferences spFont = ItelUtils.getDirectBootSp(context, "com.android.launcher3.prefs");
        // An unset preference yields "", which is cached too, so later calls skip the preference
        // read until resetFont clears the flag.
        String fontPath = spFont.getString("font_path", "");
        fontPathCache.setValue(fontPath);
        return fontPath;
    }

    @WorkerThread
    public static void resetFont(Context context, String fontPath) {
        SharedPreferences spFont = ItelUtils.getDirectBootSp(context, "com.android.launcher3.prefs");
        //每次切换字体,删除之前缓存的字体文件
        String oldFontPath = spFont.getString("font_path", "");
        if (!TextUtils.isEmpty(oldFontPath)) {
            new File(oldFontPath).delete();
        }
        //覆盖之前的字体内容;
        CommonUtils.putPrefString(spFont, "font_path", fontPath);
        // 清空缓存的字体路径和字体
        fontPathCache.valueSet = false;
        fontPathCache.value = null;
        typefaceCache.valueSet = false;
        typefaceCache.value = null;
    }

    public static void setDefaultFont(Context context, String fontPath) {
        // TypefaceUtils.load takes a path inside the app's assets. If it returns null the cache
        // keeps its previous value, and the ViewPump setup below still runs with this path.
        Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
        if (typeface != null) {
            typefaceCache.valueSet = true;
            typefaceCache.value = typeface;
        }
        // ViewPump.init sets a process-wide interceptor, so it affects views inflated from here
        // on. R.attr.fontPath is the attribute a layout uses to give a view its own font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(fontPath)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Stores the locale language in effect when the font was applied, in the same preferences
        // file as font_path.
        String language = Locale.getDefault().getLanguage();
        ItelUtils.getDirectBootSp(context, "com.android.launcher3.prefs").edit().putString("default_language", language).apply();
    }

    public static void loadFont(Context context, String fontPath) {
        Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
        if (typeface != null) {
            typefaceCache.valueSet = true;
            typefaceCache.value = typeface;
        }
    }

    public static void killFlashAppProcess(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // A null or empty process list skips the loop without error.
                List<ActivityManager.RunningAppProcessInfo> runServiceList = activityManager.getRunningAppProcesses();
                if (runServiceList != null && !runServiceList.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo runningServiceInfo : runServiceList) {
                        AppLog.debug("FontUtils runningServiceInfo.processName=" + runningServiceInfo.processName);
                        // Matches processes named after this package plus a suffix, such as the
                        // package name followed by ":remote", and leaves the process whose name is
                        // exactly the package name running.
                        if (runningServiceInfo.processName.startsWith(context.getPackageName())
                                && !runningServiceInfo.processName.equals(context.getPackageName())) {
                            Process.killProcess(runningServiceInfo.pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing or killing processes is only logged and is not passed to
            // the caller.
            AppLog.error("FontUtils killFlashAppProcess error=" + e);
        }
    }
}
