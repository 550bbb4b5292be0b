/*
 * Reads status and navigation bar sizes from framework dimension resources and switches the bar
 * icons between light and dark. Whether a navigation bar exists is decided once, from the
 * framework config, the qemu.hw.mainkeys property or the permanent menu key, and cached in
 * navigationBarCache. Support for a light navigation bar is cached the same way after one
 * reflective read of the View flag. Status bar changes use MIUI's reflective extra flags when the
 * ROM reports MIUI V6 to V8, and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR otherwise. Passing darkMode true
 * gives dark icons on a light bar.
 */
package app.launcher.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.core.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarUtils {
    static {
        ScreenUtil.dip2px(48);
    }

    /**
     * Pixel sizes computed once at class load from 16 dp and 5 dp, using the density in effect at
     * that moment.
     */
    public static final int defaultPadding = ScreenUtil.dip2px(16);
    public static final int smallPadding = ScreenUtil.dip2px(5);

    /**
     * Null until hasNavigationBar first runs; after that its first answer is returned for the life
     * of the process.
     */
    public static Boolean navigationBarCache;
    public static Boolean lightNavBarSupportedCache;
    /**
     * Only meaningful after isLightNavBarSupported has run; 0 means the flag could not be read.
     */
    public static int navigationBarLightFlag;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int result = 0;
        // Returns 0 when no navigation bar is detected or the framework has no dimension for the
        // current orientation. Landscape uses its own landscape dimension.
        if (hasNavigationBar(context)) {
            int resourceId = resources.getIdentifier(
                    (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen",
                    "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and in that case the
        // height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static Boolean hasNavigationBar(@NonNull Context context) {
        if (navigationBarCache != null) {
            return navigationBarCache;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            // A qemu.hw.mainkeys value of "1" forces no navigation bar and "0" forces one,
            // overriding the framework config; any other value keeps the config. The second static
            // block sets qemuMainKeys before any method can run.
            boolean hasNav = resources.getBoolean(resourceId);
            // check override flag (see static block)
            if ("1".equals(qemuMainKeys)) {
                hasNav = false;
            } else if ("0".equals(qemuMainKeys)) {
                hasNav = true;
            }
            navigationBarCache = hasNav;
        } else { // fallback
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            // When the framework flag is missing, a device with no permanent menu key is taken to
            // have an on-screen navigation bar.
            navigationBarCache = !viewConfiguration.hasPermanentMenuKey();
        }
        return navigationBarCache;
    }

    public static boolean isMiui;
    public static String qemuMainKeys;

    static {
        String version = SystemPropertyUtils.get("ro.miui.ui.version.name");
        // Only these three version names count as MIUI here; any other name leaves isMiui false.
        isMiui = "V6".equals(version) || "V7".equals(version) || "V8".equals(version);
        qemuMainKeys = SystemPropertyUtils.get("qemu.hw.mainkeys");
    }

    /**
     * MIUI 下通过反射 setExtraFlags 设置状态栏深色模式，非 MIUI 返回 false
     */
    public static boolean setMiuiDarkMode(@NonNull Window window, boolean darkMode) {
        if (isMiui) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The static field is read through getInt, which ignores its receiver argument for
                // static fields.
                darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and then a mask. Dark mode therefore sets the flag,
                // and the other case clears only that bit.
                method.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true on MIUI even when the reflection failed, so callers skip the standard
            // status bar flag in that case too.
            return true;
        }
        return false;
    }

    public static boolean isDarkModeEnabled(Context context) {
        // Returns false whenever ItelUtils.isAndroidQ is false, whatever the configuration says.
        return ItelUtils.isAndroidQ && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 将当前的activity设置成darkMode
     */
    @MainThread
    public static void setDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Missing window focus is only logged, and the flags are still applied.
        if (!activity.hasWindowFocus()) {
            Log.d("SystemBarUtils-", "setDarkMode activity do not hasWindowFocus! " + activity);
        }

        View decor = window.getDecorView();
        int systemUiVisibility = decor.getSystemUiVisibility();
        int ui = systemUiVisibility;

        // On MIUI, setMiuiDarkMode handles the status bar and the standard flag in ui is left as
        // it was.
        if (!setMiuiDarkMode(window, darkMode)) {
            // MIUI set dark mode otherwise
            if (darkMode) {
                ui = ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui = ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }

        if (hasNavigationBar(window.getContext())) {
            // From Android O the public constant is used. Before O, the flag value read by
            // reflection is used, and only if it is non-zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int systemUiFlagLightNavigationBar = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                if (darkMode) {
                    ui |= systemUiFlagLightNavigationBar;
                } else {
                    ui &= ~systemUiFlagLightNavigationBar;
                }
            } else if (isLightNavBarSupported()) {
                if (darkMode) {
                    ui |= navigationBarLightFlag;
                } else {
                    ui &= ~navigationBarLightFlag;
                }
            }
        }

        // Writes only when some bit changed. For example, asking for dark mode when both light-bar
        // bits are already set writes nothing.
        if (systemUiVisibility != ui) {
            Log.d("SystemBarUtils-", "setSystemUiVisibility:" + ui);
            decor.setSystemUiVisibility(ui);
        }
    }

    /** Lays the activity out under a transparent status bar. */
    public static void setTranslucentStatusBar(@NonNull Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. The
        // layout flags below let content extend under the status bar while keeping insets stable.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setNavigationBarDarkMode(@NonNull Activity activity, boolean darkMode) {
        if (!activity.hasWindowFocus()) {
            Log.d("SystemBarUtils-", "setNavigationBarDarkMode activity do not hasWindowFocus! " + activity);
        }
        applyNavigationBarDarkMode(activity.getWindow(), darkMode);
    }

    public static void applyNavigationBarDarkMode(@Nullable Window window, boolean darkMode) {
        // Does nothing for a null window or a device without a navigation bar, and before Android
        // O also when the reflected flag is 0.
        if (window == null || !hasNavigationBar(window.getContext())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(window, darkMode, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (isLightNavBarSupported()) {
            setSystemUiFlag(window, darkMode, navigationBarLightFlag);
        }
    }

    /**
     * Unlike setDarkMode, this always writes the visibility, even when the bit is already in the
     * requested state.
     */
    private static void setSystemUiFlag(@NonNull Window window, boolean darkMode, int flag) {
        View decor = window.getDecorView();
        int systemUiFlags = decor.getSystemUiVisibility();
        if (darkMode) {
            systemUiFlags |= flag;
        } else {
            systemUiFlags &= ~flag;
        }
        decor.setSystemUiVisibility(systemUiFlags);
    }

    public static void setStatusBarDarkMode(@NonNull Activity activity, boolean darkMode) {
        if (!activity.hasWindowFocus()) {
            Log.d("SystemBarUtils-", "setStatusBarDarkMode activity do not hasWindowFocus! " + activity);
        }
        applyStatusBarDarkMode(activity.getWindow(), darkMode);
    }

    public static void applyStatusBarDarkMode(@Nullable Window window, boolean darkMode) {
        // A null window does nothing. On MIUI, setMiuiDarkMode has already done the work and
        // returns true, so the standard flag is skipped.
        if (window == null || setMiuiDarkMode(window, darkMode)) {
            return;
        }
        View decor = window.getDecorView();
        int systemUiFlags = decor.getSystemUiVisibility();
        if (darkMode) {
            systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(systemUiFlags);
    }

    public static boolean isWithinPadding(float value) {
        // True for zero and for any value up to smallPadding, negative values included.
        return value == 0 || value <= smallPadding;
    }

    public static boolean supportsLightBars() {
        // True from Android O, or on earlier versions when reflection finds a non-zero light
        // navigation bar flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || isLightNavBarSupported();
    }

    /**
     * Reads View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR by reflection and caches whether it is non-zero.
     */
    private static Boolean isLightNavBarSupported() {
        if (lightNavBarSupportedCache != null) {
            return lightNavBarSupportedCache;
        }
        try {
            Field systemUiFlagLightNavigationBar = View.class.getField("SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR");
            // Passing View.class as the receiver works because the field is static. A missing
            // field makes the flag 0, support is then reported false, and the cache stops later
            // lookups.
            navigationBarLightFlag = systemUiFlagLightNavigationBar.getInt(View.class);
        } catch (Exception e) {
            e.printStackTrace();
            navigationBarLightFlag = 0;
        }
        lightNavBarSupportedCache = navigationBarLightFlag != 0;
        return lightNavBarSupportedCache;
    }

    /**
     * miui 6/7/8有效
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        // Nothing happens outside MIUI V6 to V8. On MIUI the color is set and the status bar is
        // always switched to dark icons.
        if (isMiui) {
            activity.getWindow().setStatusBarColor(statusColor);
            SystemBarUtils.setMiuiDarkMode(activity.getWindow(), true);
        }
    }
}
