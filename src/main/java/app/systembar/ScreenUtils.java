/*
 * Static helpers that adapt an Android screen and its storage to the device. They handle OLED
 * backgrounds, curved-edge (waterfall) padding and insets, notch detection, percent formats and
 * locale, user-lock and power checks. Screen traits are probed once and kept in static fields
 * (hasNotchCache, lcdType, waterfallState) for the rest of the process, with no reset path.
 * getStorageContext moves a SharedPreferences file into device-protected storage. needCopySpFile
 * and saveCopySpState share a marker set that records which files were already moved, so each file
 * is moved at most once after a successful move.
 */
package app.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.log.UtilLog;
import com.transsion.itel.launcher.R;

/*
 系统屏幕工具类
 */
public final class ScreenUtils {
    /**
     * Null means not yet determined; hasNotch fills it on its first call with a non-null activity
     * and reuses it afterwards.
     */
    private static Boolean hasNotchCache;
    /**
     * Mutable and public, unlike the constant flags below; nothing in this class reads it.
     */
    public static boolean forceFlag = false;
    public static final boolean disabledFlag = false;
    public static final boolean enabledFlag = true;
    /**
     * These SDK checks are evaluated once when the class loads, from the running platform level.
     */
    public static final boolean sdkAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean sdkAtLeastOreoMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean sdkAtLeastNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean sdkAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean sdkAtLeastJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean sdkAtLeastNougatInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean sdkAtLeastNougatMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean sdkAtLeastPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean sdkAtLeastAndroid10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean sdkAtLeastAndroid11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    // -1 未检测，1 OLED，0 其他
    private static int lcdType = -1;
    // -1 未检测，1 瀑布屏，0 其他
    private static int waterfallState = -1;

    /**
     * Decides whether a preferences file still has to be moved into device-protected storage. It
     * does so by checking the marker set kept in the device-protected "sp_copy_preferences" file.
     */
    private static boolean needCopySpFile(Context context, String fileName) {
        boolean needCopy;
        String packageName = context.getPackageName();
        // Two hard-coded package names never copy, so getStorageContext skips the move for them
        // and only returns the device-protected context.
        if ("com.transsion.hilauncher.upgrade".equals(packageName) || "com.transsion.XOSLauncher.upgrade".equals(packageName)) {
            return false;
        }
        Context deviceProtectContext = getDeviceProtectedContext(context);
        SharedPreferences sp = deviceProtectContext.getSharedPreferences("sp_copy_preferences", Context.MODE_PRIVATE);
        Set<String> copyStates = sp.getStringSet("sp_copy_data", null);
        // A missing marker set means nothing has been moved yet, so every name needs a copy.
        boolean firstTimeCopy = copyStates == null;
        if (firstTimeCopy) {
            needCopy = true;
        } else {
            // Any name not yet recorded by saveCopySpState still needs a copy, even if other names
            // are recorded.
            needCopy = !new HashSet<>(copyStates).contains(fileName);
        }
        if (needCopy) {
            UtilLog.debug("DIRECT_BOOT_SP -- needCopySpFile >> key=" + fileName);
        }
        return needCopy;
    }

    public static int dpToPx(Context context, int dp) {
        // The scaled value is truncated, not rounded; for example 3 dp at density 2.625 gives
        // 7.875 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void applyOledBackground(Activity activity) {
        applyOledBackgroundTo(activity, false, true);
    }

    public static void applyOledBackgroundWithStatusBar(Activity activity) {
        applyOledBackgroundTo(activity, true, true);
    }

    /**
     * Does nothing on non-OLED screens or for a null activity. The window background always gets
     * the OLED color, and the flags choose whether the status and navigation bars get it too.
     */
    public static void applyOledBackgroundTo(Activity activity, boolean includeStatusBar, boolean includeNavigationBar) {
        if (!isOledScreen() || activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        int oledBackgroundRes = R.color.os_background_oled_color;
        // The color is resolved before the window check, so a missing window still costs the
        // resource lookup but changes nothing.
        int oledBackgroundColor = resources.getColor(oledBackgroundRes);

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawableResource(oledBackgroundRes);
        if (includeStatusBar) {
            window.setStatusBarColor(oledBackgroundColor);
        }
        if (includeNavigationBar) {
            window.setNavigationBarColor(oledBackgroundColor);
        }
    }

    /**
     * Adds the left curved-edge size to both start and end padding, keeping the content symmetric.
     * It is additive, so calling it twice doubles the extra space; with an edge of 30 px and
     * padding of 16, both sides become 46.
     */
    public static void applyWaterfallPadding(View view) {
        if (view == null || !isWaterfallScreen(view.getContext())) {
            return;
        }
        int marginLeft = getWaterfallLeftEdgeSize(view.getContext());
        if (marginLeft > 0) {
            view.setPaddingRelative(view.getPaddingStart() + marginLeft, view.getPaddingTop(),
                    view.getPaddingEnd() + marginLeft, view.getPaddingBottom());
        }
    }

    public static void addHorizontalPadding(View view, int paddingPx) {
        if (view == null || paddingPx <= 0) {
            return;
        }
        view.setPaddingRelative(view.getPaddingStart() + paddingPx, view.getPaddingTop(),
                view.getPaddingEnd() + paddingPx, view.getPaddingBottom());
    }

    /**
     * Adds padding only when the start padding is 0 or equals expectedStart. After one call the
     * start becomes expectedStart plus paddingPx, so a repeat call with the same arguments changes
     * nothing; for example start 0, expected 0, padding 20 gives 20, and a second call is skipped
     * because 20 differs from 0.
     */
    public static void addPaddingIfUnset(View view, int paddingPx, int expectedStart) {
        if (view == null || paddingPx <= 0) {
            return;
        }
        if (view.getPaddingStart() == 0 || view.getPaddingStart() == expectedStart) {
            view.setPaddingRelative(view.getPaddingStart() + paddingPx, view.getPaddingTop(),
                    view.getPaddingEnd() + paddingPx, view.getPaddingBottom());
        }
    }

    /**
     * Only acts on waterfall screens inside an Activity on API 30 or higher, because
     * WindowInsets.Type and Context.getDisplay need that level. The listener replaces any listener
     * already set on the decor view.
     */
    public static void applyWaterfallInsets(Context context) {
        if (!isWaterfallScreen(context)) {
            return;
        }
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            // The combined system-bar and cutout insets are rebuilt per rotation, dropping the
            // curved side edges. In landscape only the top and the navigation-bar side are kept,
            // and that side is zeroed under gesture navigation. In portrait only the top and
            // bottom are kept.
            Insets navBarInsets = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            Display display = context.getDisplay();
            boolean isGestureNavigation = isGestureNavigation(context);
            if (display != null) {
                // 横屏的情况，需要进行左右padding修改
                if (display.getRotation() == Surface.ROTATION_90) {
                    // 旋转90度
                    insets = new WindowInsets.Builder(insets)
                            .setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(), Insets.of(0, navBarInsets.top, isGestureNavigation ? 0 : navBarInsets.right, 0))
                            .build();
                } else if (display.getRotation() == Surface.ROTATION_270) {
                    // 旋转270度
                    insets = new WindowInsets.Builder(insets)
                            .setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(), Insets.of(isGestureNavigation ? 0 : navBarInsets.left, navBarInsets.top, 0, 0))
                            .build();
                } else {
                    // 竖屏
                    insets = new WindowInsets.Builder(insets)
                            .setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(), Insets.of(0, navBarInsets.top, 0, navBarInsets.bottom))
                            .build();
                }
            }
            // With no display, the insets pass through unchanged to the view's default handling.
            return v.onApplyWindowInsets(insets);
        });
    }

    /**
     * Real size includes system decorations, and x is the width in the current orientation, so it
     * swaps with the height on rotation.
     */
    public static int getRealScreenWidth(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize.x;
    }

    public static Context getDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    /**
     * Moves the named database into device-protected storage on every call, with no marker. The
     * device-protected context is returned whether or not the move succeeded.
     */
    public static Context getProviderStorageContext(Context context, String keyBase) {
        UtilLog.debug("getProviderStorageContext >> key=" + keyBase);
        Context deviceProtectContext = context.createDeviceProtectedStorageContext();
        if (!deviceProtectContext.moveDatabaseFrom(context, keyBase)) {
            UtilLog.debug("getProviderStorageContext >> Failed to migrate data base.");
        } else {
            UtilLog.debug("getProviderStorageContext >> success copy data base.");
        }
        return deviceProtectContext;
    }

    /**
     * Returns the device-protected context in all cases, moving the preferences file first only
     * when needCopySpFile reports it has not been moved yet.
     */
    public static Context getStorageContext(Context context, String keyBase) {
        Context deviceProtectContext = context.createDeviceProtectedStorageContext();

        if (needCopySpFile(context, keyBase)) {
            if (!deviceProtectContext.moveSharedPreferencesFrom(context, keyBase)) {
                UtilLog.debug("DIRECT_BOOT_SP -- getStorageContext fail copy, key = " + keyBase);
            } else {
                // The marker is stored only after a successful move, so a failed move is retried
                // on the next call.
                saveCopySpState(context, keyBase);
                UtilLog.debug("DIRECT_BOOT_SP -- getStorageContext success copy, key = " + keyBase);
            }
        }
        return deviceProtectContext;
    }

    // 增加标记
    private static void saveCopySpState(Context context, String keyBase) {
        Context deviceProtectContext = getDeviceProtectedContext(context);
        SharedPreferences sp = deviceProtectContext.getSharedPreferences("sp_copy_preferences", Context.MODE_PRIVATE);
        Set<String> tmpSet = sp.getStringSet("sp_copy_data", null);
        // A fresh set is written because SharedPreferences requires that the set returned by
        // getStringSet not be modified in place.
        Set<String> nowSet = new HashSet<>();
        if (tmpSet != null) {
            nowSet.addAll(tmpSet);
        }
        nowSet.add(keyBase);
        UtilLog.debug("DIRECT_BOOT_SP -- saveCopySpState >> key=" + keyBase);
        sp.edit().putStringSet("sp_copy_data", nowSet).apply();
    }

    /**
     * Swallows every Throwable from close, including errors, and ignores null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes on the data partition available to apps, computed as block size times
        // available blocks.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    public static boolean hasEnoughStorage() {
        // Integer-divides down to MiB and needs strictly more than 100. For example, 150,000,000
        // bytes gives 143 and returns true, while exactly 100 MiB returns false.
        return (getAvailableStorageBytes() / (1024 * 1024)) > 100L;
    }

    /**
     * Below API 30 this returns 0 even on a waterfall screen, so the padding helpers then add
     * nothing.
     */
    public static int getWaterfallLeftEdgeSize(Context context) {
        if (!isWaterfallScreen(context)) {
            return 0;
        }
        int value = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int id = context.getResources()
                    .getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
            if (id > 0) {
                value = context.getResources().getDimensionPixelSize(id);
            }
        }
        return value;
    }

    public static boolean isWaterfallScreen(Context context) {
        try {
            // The platform dimen is looked up by name in the android package, where an id of 0
            // means it is absent. The result is cached as 1 or 0, so later calls skip the resource
            // lookup.
            if (waterfallState == -1) {
                int value = 0;
                int id = context.getResources()
                        .getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
                if (id > 0) {
                    value = context.getResources().getDimensionPixelSize(id);
                }
                waterfallState = value > 0 ? 1 : 0;
            }
            return waterfallState == 1;
        } catch (Exception e) {
            // On an exception waterfallState may stay -1, so the lookup is attempted again on the
            // next call.
            UtilLog.error("isWaterfallScreen Exception: " + e);
        }
        return false;
    }

    public static PackageManager getPackageManager(Context context) {
        // Always goes through the application context rather than the given one.
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * Finite values return unchanged. Negative infinity clamps to -Float.MAX_VALUE, positive
     * infinity to Float.MAX_VALUE, and NaN fails every comparison and is logged and mapped to 0.
     */
    public static float sanitizeFloat(float f) {
        if (f >= -Float.MAX_VALUE && f <= Float.MAX_VALUE) {
            return f;
        }
        if (f < -Float.MAX_VALUE || f == Float.NEGATIVE_INFINITY) {
            return -Float.MAX_VALUE;
        } else if (f > Float.MAX_VALUE || f == Float.POSITIVE_INFINITY) {
            return Float.MAX_VALUE;
        } else if (Float.isNaN(f)) {
            Log.e("sanitize", "sanitizeFloatPropertyValue Float.isNaN");
            return 0;
        }
        return Float.MAX_VALUE;
    }

    public static NumberFormat getLocalePercentFormat() {
        // Matches on the default locale's string form, so any locale whose name contains either
        // tag gets a format with the percent sign before the digits. For example, 0.5 formats as
        // %50.
        if (Locale.getDefault().toString().contains("fa_IR") ||
                Locale.getDefault().toString().contains("ks_IN")) {
            return new DecimalFormat("%##");
        }
        return NumberFormat.getPercentInstance();
    }

    /** In multi-window the window does not own the status bar, so fullscreen stays as it is. */
    public static boolean isFullscreenLocked(android.app.Activity activity) {
        return activity.isInMultiWindowMode();
    }

    /**
     * Any exception from the platform query is logged and treated as no monkey test running.
     */
    public static boolean isMonkeyRunning() {
        try {
            return ActivityManager.isUserAMonkey();
        } catch (Exception e) {
            UtilLog.error("isMonkeyRunning Exception: " + e);
        }
        return false;
    }

    public static boolean isOledScreen() {
        // The system property is read once per process. Only the exact string "1" counts as OLED,
        // and a missing or other value caches 0.
        if (lcdType == -1) {
            String lcdTypeStr = SystemPropertiesUtils.getSystemProperty("ro.transsion.lcd.type");
            if ("1".equals(lcdTypeStr)) {
                lcdType = 1;
            } else {
                lcdType = 0;
            }
        }
        return lcdType == 1;
    }

    /**
     * A null activity returns false without caching, so a later call with a real activity still
     * probes. Checks short-circuit in order: a property that is present and not "0" after
     * trimming, a nonzero second property, a platform display cutout, then three vendor-specific
     * probes. The first hit caches true.
     */
    public static boolean hasNotch(Activity activity) {
        if (hasNotchCache == null) {
            if (activity == null) {
                return false;
            }
            String notchSupport = SystemPropertiesUtils.getSystemProperty("os.notch.support");
            if ((notchSupport != null && !notchSupport.trim().equals("0"))
                    || SystemPropertiesUtils.getSystemInt("ro.miui.notch", 0) != 0
                    || hasDisplayCutout(activity)
                    || hasHuaweiNotch(activity)
                    || hasVivoNotch(activity)
                    || hasOppoNotch(activity)) {
                hasNotchCache = true;
            } else {
                hasNotchCache = false;
            }
        }
        return hasNotchCache;
    }

    private static boolean hasDisplayCutout(Activity activity) {
        if (!sdkAtLeastPie) {
            return false;
        }
        // Root insets are null until the decor view is attached. Calling hasNotch earlier gets
        // false here, and that result is then cached.
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                try {
                    // getDisplayCutout is called reflectively and returns null when the screen has
                    // no cutout. Any reflection failure is logged and counts as no cutout.
                    Class windowInsetsClass = Class.forName("android.view.WindowInsets");
                    Method getDisplayCutout = windowInsetsClass.getMethod("getDisplayCutout");
                    Object displayCutout = getDisplayCutout.invoke(windowInsets);
                    if (displayCutout != null) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.e("NotchScreen", "hasDisplayCutout error : " + e);
                }
            }
        }
        return false;
    }

    private static boolean hasHuaweiNotch(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Method get;
            // A vendor class is loaded by name. On devices without it the exception is caught and
            // logged, and the result stays false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = (Boolean) get.invoke(HwNotchSizeUtil);

        } catch (Exception e) {
            Log.e("hasNotch", "hasNotchInHW error : " + e);
        }
        return result;
    }

    private static boolean hasOppoNotch(Context context) {
        boolean hasNotchInScreen = false;
        try {
            PackageManager packageManager = getPackageManager(context);
            // A vendor system-feature flag is read from the package manager, and any failure is
            // treated as no notch.
            hasNotchInScreen = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e("hasNotch", "hasNotchInOppo error : " + e);
        }
        return hasNotchInScreen;
    }

    private static boolean hasVivoNotch(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Method get;
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Queries a vendor feature class reflectively with a fixed feature argument. A missing
            // class or method yields false.
            result = (Boolean) get.invoke(FtFeature, 0x00000020);

        } catch (Exception e) {
            Log.e("hasNotch", "hasNotchInVivo error : " + e);
        }
        return result;
    }

    public static NumberFormat getPercentFormat() {
        // Formats 50 in the default locale and in English to detect whether the locale uses its
        // own digits. Only an RTL locale with differing digits gets the format with the percent
        // sign before the digits, and all others get the standard percent format.
        String localeNumFormat = NumberFormat.getNumberInstance().format(50L);
        String localeNumFormatEn = NumberFormat.getNumberInstance(Locale.ENGLISH).format(50L);
        if (ScreenUtils.isRtlLocale() && !localeNumFormat.equals(localeNumFormatEn)) {
            return new DecimalFormat("%##");
        } else {
            return NumberFormat.getPercentInstance();
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // Null, finishing and destroyed activities all count as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isGestureNavigation(Context context) {
        // A secure setting value of 2 means gesture navigation. An absent setting defaults to 0,
        // so it counts as button navigation.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLayout(Resources resources) {
        // Reads the layout direction from the resources' configuration, which can differ from
        // isRtlLocale, since that one uses only the default locale.
        return sdkAtLeastJellyBeanMr1
                && resources.getConfiguration().getLayoutDirection() == LayoutDirection.RTL;
    }

    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isUserLocked(Context context) {
        // A missing UserManager counts as unlocked. Only an explicit not-unlocked state returns
        // true, which signals that only device-protected storage is usable.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null && !userManager.isUserUnlocked()) {
            UtilLog.debug("isUserLocked user is locked");
            return true;
        }
        return false;
    }

    public static int getDialogInsetTotal(Context context) {
        // The dialog background inset applies on both sides, so an inset of 24 px returns 48.
        return context.getResources()
                .getDimensionPixelSize(R.dimen.os_dialog_background_inset) * 2;
    }

    /** Whether battery saver is on. */
    public static boolean isLowPowerMode(Context context) {
        // A missing PowerManager reports battery saver as off.
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
