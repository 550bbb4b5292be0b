/*
 * Static helpers for a launcher: Android version flags, device probes (OLED panel, notch,
 * waterfall edges, board platform, gesture navigation, repair and demo modes), window styling,
 * percent formatting, storage checks, and moving preference files and databases into
 * device-protected storage so they can be read before the user unlocks. Several probes read a
 * system property or setting once and keep the answer in a static field for the rest of the
 * process. getDirectBootSpWithMode and getStorageContext share a marker set that saveCopySpState
 * writes and needCopySpFile reads, so a preference file is moved only until its key is recorded
 * there.
 */
package app.launcher.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserManager;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.common.UiThreadPoster;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.log.AppLog;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds only static members; callers never instantiate it.
 */
public final class ItelUtils {
    /**
     * Null until hasNotch finishes a check. The first answer is kept for the process, whichever
     * activity supplied it.
     */
    private static Boolean notchSupport;


    //for Direct Boot sp begin
    final static HashMap<String, String> directBootSpCache = new HashMap<>();


    // Supported features
    public final static boolean isAndroidO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    /**
     * isSupported, isAndroidM, isAndroidN and supportsRtl are constant true, so branches on them
     * always take the true path.
     */
    public final static boolean isSupported = true;
    public final static boolean isAndroidOMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public final static boolean isAndroidM = true;
    public final static boolean isAndroidN = true;
    public final static boolean supportsRtl = true;
    public final static boolean isAndroidNMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public final static boolean isAndroidPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public final static boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final static boolean isAndroidR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public final static boolean isAndroidS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    /**
     * True only on API 31 itself, unlike isAndroidS, which also covers every later level.
     */
    public final static boolean isAndroidSExact = Build.VERSION.SDK_INT == Build.VERSION_CODES.S;
    public final static boolean isAndroidTiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    /**
     * Also true on a preview build whose codename is UpsideDownCake while SDK_INT still reports
     * TIRAMISU.
     */
    public final static boolean isAndroidUpsideDownCake = Build.VERSION.CODENAME.equals("UpsideDownCake")
            || Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU;

    /**
     * Check whether the sp file still needs to be moved into device protected storage
     */
    private static boolean needCopySpFile(Context context, String key) {
        boolean needCopy;
        String packageName = context.getPackageName();
        // For these two package names no move is ever requested, so their files are never migrated
        // and the marker set is never read.
        if (TextUtils.equals(packageName, "com.transsion.hilauncher.upgrade")
                || TextUtils.equals(packageName, "com.transsion.XOSLauncher.upgrade")) {
            needCopy = false;
        } else {
            Context dpContext = context.createDeviceProtectedStorageContext();
            // The marker set is stored in device-protected storage, so it can be read before
            // unlock, just like the files it tracks.
            SharedPreferences sp = dpContext.getSharedPreferences("sp_copy_preferences", Context.MODE_PRIVATE);
            Set<String> spCopySet = sp.getStringSet("sp_copy_data", null);
            // A missing set means nothing has been moved yet, so any key needs a copy. Otherwise a
            // key needs a copy only when it is absent from the set.
            if (spCopySet == null) {
                needCopy = true;
            } else {
                HashSet<String> saveSp = new HashSet<>(spCopySet);
                needCopy = !saveSp.contains(key);
            }
            if (needCopy) {
                AppLog.debug("DIRECT_BOOT_SP -- needCopySpFile >> key=" + key);
            }
        }

        return needCopy;
    }


    /**
     * set oled background
     */
    public static void applyOledBackground(@NonNull Activity activity, boolean updateStatus, boolean updateNav) {
        // On a non-OLED panel this returns before the window is touched, so it keeps its themed
        // colors.
        if (!ItelUtils.isOledScreen()) {
            return;
        }
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        int oledColor = resources.getColor(R.color.os_background_oled_color);
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // On OLED the window background is always replaced. The status and navigation bars change
        // only when their flags ask for it.
        window.setBackgroundDrawableResource(R.color.os_background_oled_color);
        if (updateStatus) {
            window.setStatusBarColor(oledColor);
        }
        if (updateNav) {
            window.setNavigationBarColor(oledColor);
        }
    }

    /**
     * @param rootView current root view
     */
    public static void applyWaterfallPadding(final View rootView) {
        if (rootView == null) {
            return;
        }
        if (ItelUtils.hasWaterfallScreen(rootView.getContext())) {
            int waterfallMargin = ItelUtils.getWaterfallLeftEdgeSize(rootView.getContext());
            if (waterfallMargin > 0) {
                // Adds the margin on top of the existing start and end padding. A second call adds
                // it again, so each root view should get one call.
                rootView.setPaddingRelative(rootView.getPaddingStart() + waterfallMargin,
                        rootView.getPaddingTop(), rootView.getPaddingEnd() + waterfallMargin,
                        rootView.getPaddingBottom());
            }
        }
    }

    /**
     * @param rootView current root view
     * @param margin   padding margin
     */
    public static void applyHorizontalPadding(final View rootView, int margin) {
        if (rootView == null) {
            return;
        }
        // A zero or negative margin leaves the padding unchanged.
        if (margin > 0) {
            rootView.setPaddingRelative(rootView.getPaddingStart() + margin,
                    rootView.getPaddingTop(), rootView.getPaddingEnd() + margin,
                    rootView.getPaddingBottom());
        }
    }


    /**
     * Fix infinite Float
     *
     * @param infinitFloat Infinity number
     * @return fixed float number
     */
    public static float sanitizeFloat(float infinitFloat) {

        float mFloatPropertyMinValue = -Float.MAX_VALUE;
        float mFloatPropertyMaxValue = Float.MAX_VALUE;


        float result = 0f;

        // NaN fails both comparisons, so it falls through to the isNaN branch. Infinities are
        // clamped: positive infinity becomes Float.MAX_VALUE and negative infinity becomes
        // -Float.MAX_VALUE. Finite values pass through unchanged.
        if (infinitFloat < mFloatPropertyMinValue) {
            result = mFloatPropertyMinValue;
        } else if (infinitFloat > mFloatPropertyMaxValue) {
            result = mFloatPropertyMaxValue;
        } else if (Float.isNaN(infinitFloat)) {
            Log.e("sanitize", "sanitizeFloatPropertyValue Float.isNaN");
            result = 0;
        } else {
            result = infinitFloat;
        }
        return result;
    }

    /**
     * Adds one key to the device-protected marker set, so needCopySpFile reports false for it
     * afterward.
     */
    private static void saveCopySpState(Context context, String key) {
        Context dpContext = context.createDeviceProtectedStorageContext();
        SharedPreferences sp = dpContext.getSharedPreferences("sp_copy_preferences", Context.MODE_PRIVATE);
        Set<String> spCopySet = sp.getStringSet("sp_copy_data", null);
        // The set returned by getStringSet must not be modified, so its contents go into a fresh
        // set before the key is added.
        HashSet<String> saveSp = new HashSet<>();
        if (spCopySet != null) {
            saveSp.addAll(spCopySet);
        }
        saveSp.add(key);
        AppLog.debug("DIRECT_BOOT_SP -- saveCopySpState >> key=" + key);
        // apply() commits asynchronously. A process killed right after this may not persist the
        // key, and the file would then be offered for moving again.
        sp.edit().putStringSet("sp_copy_data", saveSp).apply();
    }

    /**
     * Acts only for an Activity on a waterfall screen, and only from API R up. Otherwise the decor
     * view keeps its default inset handling.
     */
    public static void applyWindowInsetsForRotation(final Context context) {
        if (!ItelUtils.hasWaterfallScreen(context)) {
            return;
        }
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                // 自定义处理 WindowInsets
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Reads the combined system-bar and cutout insets once. Each rotation branch
                    // rebuilds that same inset type from these values.
                    Insets barStatus = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                    Display display = context.getDisplay();
                    boolean isGestureNavigation = ItelUtils.isGestureNavigation(context);
                    if (display != null) {
                        // At 90° only top and right are kept, and right is dropped under gesture
                        // navigation. For example, (0, 60, 126, 0) stays (0, 60, 126, 0) with
                        // button navigation and becomes (0, 60, 0, 0) with gestures. The 270°
                        // branch mirrors this on the left.
                        if (display.getRotation() == Surface.ROTATION_90) {
                            insets = new WindowInsets.Builder(insets).setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(),
                                    Insets.of(0, barStatus.top, isGestureNavigation ? 0 : barStatus.right, 0)).build();
                        } else if (display.getRotation() == Surface.ROTATION_270) {
                            insets = new WindowInsets.Builder(insets).setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(),
                                    Insets.of(isGestureNavigation ? 0 : barStatus.left, barStatus.top, 0, 0)).build();
                        } else {
                            // In portrait and at 180° the side insets are zeroed, so the curved
                            // edges add no horizontal inset. Top and bottom stay.
                            insets = new WindowInsets.Builder(insets).setInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(),
                                    Insets.of(0, barStatus.top, 0, barStatus.bottom)).build();
                        }
                    }
                    // Passes the rewritten insets to the view's default handling. If the display
                    // is null, the original insets go through unchanged.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
    }

    /**
     * Tries up to three pickers in order and stops at the first one that starts. Every failure is
     * caught, so the method returns quietly if none launch. NEW_TASK allows a non-Activity context
     * to start them.
     */
    public static void openWallpaperPicker(Context context) {
        boolean success = false;
        try {
            if (LauncherUtils.canResolveIntent(context, "com.transsion.wallpaper.WallpaperSetting")) {
                Intent intent = new Intent("com.transsion.wallpaper.WallpaperSetting");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle options = new Bundle();
                // On API S and later foldables, the orientation option asks for an unspecified
                // orientation for the first picker only.
                if (ItelUtils.isAndroidS && FoldableScreenUtils.isFoldingScreen(context)) {
                    options.putInt("tran:activity.orientation.overlay", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                context.startActivity(intent, options);
                success = true;
            }
        } catch (Exception e) {
            // fall back to the next picker
        }
        if (!success) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setComponent(new ComponentName("com.android.wallpaper.livepicker",
                        "com.android.wallpaper.livepicker.LiveWallpaperActivity"));
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                // fall back to the next picker
            }
        }
        if (!success) {
            try {
                Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // no picker available
            }
        }
    }

    public static boolean hasEnoughStorage() {
        // Integer division truncates to whole mebibytes, so strictly more than 100 MiB is needed.
        // For example, 25600 blocks × 4096 bytes = 104857600 bytes = 100 MiB, which returns false.
        long gap = ItelUtils.getAvailableStorageBytes() / 1048576L;
        return gap > 100L;
    }


    public static int dpToPx(Context context, int dp) {
        // The float result is truncated toward zero by the cast. A result of 7.875 becomes 7.
        return (int) CommonUtils.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * @return available storage of the data partition in bytes
     */
    public static long getAvailableStorageBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Counts only blocks available to the app on the data partition, multiplied by the block
        // size in bytes.
        return availableBlocks * blockSize;
    }

    /**
     * @param key     SharedPreferences file name
     * @return SharedPreferences
     */
    public static SharedPreferences getDirectBootSp(Context context, String key) {
        return getDirectBootSpWithMode(context, key, Context.MODE_PRIVATE);
    }

    /**
     * @param context workspace activity context
     * @param key     file name
     * @param mode    file mode
     * @return SharedPreferences
     */
    public static SharedPreferences getDirectBootSpWithMode(Context context, String key, int mode) {
        // Migration is only attempted once per key
        AppLog.debug("DIRECT_BOOT_SP -- getDirectBootSp >> key=" + key);
        Context dpContext = context.createDeviceProtectedStorageContext();
        // directBootSpCache is used as a per-process set: its value is the key itself, and only
        // presence matters.
        String sp = directBootSpCache.get(key);
        if (sp == null) {
            boolean needCopy = ItelUtils.needCopySpFile(context, key);
            if (needCopy) {
                // moveSharedPreferencesFrom moves the file out of credential storage into the
                // device-protected area. On failure the marker is not saved, so a later process
                // will try again.
                boolean migrateSuccess = dpContext.moveSharedPreferencesFrom(context, key);
                if (!migrateSuccess) {
                    AppLog.debug("DIRECT_BOOT_SP -- getDirectBootSp fail, key = " + key);
                } else {
                    saveCopySpState(context, key);
                    AppLog.debug("DIRECT_BOOT_SP -- getDirectBootSp success, key = " + key);
                }
            }
            // The key is cached whether or not the move succeeded, so a failed move is not retried
            // in this process.
            directBootSpCache.put(key, key);
        }
        return dpContext.getSharedPreferences(key, mode);
    }

    /**
     * Get percentage format
     *
     * @return Percentage Number Format
     */
    public static NumberFormat getPercentFormat() {
        NumberFormat defaultFormat = NumberFormat.getNumberInstance();
        // Formats 50 in the default locale and in English to find out whether the default locale
        // uses different digits.
        String expectedText = defaultFormat.format(50);
        String englishText = NumberFormat.getNumberInstance(Locale.ENGLISH).format(50);
        if (isRtlLocale() && !expectedText.equals(englishText)) {
            // In a DecimalFormat pattern, % multiplies by 100 and prints the sign where it sits,
            // so 0.5 formats as %50 with a leading sign.
            return new DecimalFormat("%##");
        }
        return NumberFormat.getPercentInstance();
    }

    /**
     * Moves the named database into device-protected storage on every call. The device-protected
     * context is returned even when the move fails.
     */
    public static Context getProviderStorageContext(Context context, String name) {
        AppLog.debug("getProviderStorageContext >> key=" + name);
        Context dpContext = context.createDeviceProtectedStorageContext();
        boolean migrateSuccess = dpContext.moveDatabaseFrom(context, name);
        if (!migrateSuccess) {
            AppLog.debug("getProviderStorageContext >> Failed to migrate data base.");
        } else {
            AppLog.debug("getProviderStorageContext >> success copy data base.");
        }
        return dpContext;
    }

    /**
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width and height readers both take the default display's size from the same helper;
        // each returns one coordinate.
        Point outPoint = CommonUtils.getRealSize(wm.getDefaultDisplay());
        return outPoint.y;
    }

    /**
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = CommonUtils.getRealSize(wm.getDefaultDisplay());
        return outPoint.x;
    }

    /**
     * Same move-and-mark step as getDirectBootSpWithMode, but with no per-process cache.
     * needCopySpFile reads the marker set on every call, and the caller gets the context rather
     * than a preferences object.
     */
    public static Context getStorageContext(Context context, String key) {
        Context dpContext = context.createDeviceProtectedStorageContext();
        boolean needCopy = ItelUtils.needCopySpFile(context, key);
        if (needCopy) {
            AppLog.debug("DIRECT_BOOT_SP -- getStorageContext start copy, key = " + key);
            boolean migrateSuccess = dpContext.moveSharedPreferencesFrom(context, key);
            if (!migrateSuccess) {
                AppLog.debug("DIRECT_BOOT_SP -- getStorageContext fail copy, key = " + key);
            } else {
                saveCopySpState(context, key);
                AppLog.debug("DIRECT_BOOT_SP -- getStorageContext success copy, key = " + key);
            }
        }
        return dpContext;
    }

    /**
     * Persian (fa_IR) and Kashmiri (ks_IN) locales use a custom percent pattern
     *
     * @return DecimalFormat instance
     */
    public static NumberFormat getLocalePercentFormat() {
        String localeStr = Locale.getDefault().toString();
        // This is a substring test on the locale string, so variants of these locales carrying a
        // script or extension also match.
        if (localeStr.contains("fa_IR") || localeStr.contains("ks_IN")) {
            return new DecimalFormat("%##");
        }
        return NumberFormat.getPercentInstance();
    }

    //----------The following is to obtain the size of the iTel full-field screen (waterfall screen) interface adaptation----------
    public static int getWaterfallLeftEdgeSize(Context context) {
        // Returns 0 when there is no waterfall edge, and also below API R even if one exists.
        if(!ItelUtils.hasWaterfallScreen(context)) return 0;

        int result = 0;
        int resourceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The framework dimension is looked up by name; an id of 0 means this build does not
            // define it.
            resourceId = context.getResources().getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
            result = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return result;
    }

    /**
     * Cache for hasWaterfallScreen: -1 means not yet checked, 1 means present, 0 means absent.
     */
    private static int waterfallState = -1;

    //----------The above is to adapt the iTel full-field screen (waterfall screen) interface----------
    public static boolean hasNotch(Activity activity) {
        if (notchSupport == null) {
            boolean result = false;
            // A null activity returns false without filling the cache, so a later call with an
            // activity still runs the probes.
            if (activity == null)
                return false;
            String notchFlag = SystemPropertyUtils.get("os.notch.support").trim();
            // Any notch property value other than "0", or a nonzero second property, counts as a
            // notch without further probing.
            if (!notchFlag.equals("0") || SystemPropertyUtils.getInt("ro.miui.notch", 0) != 0) {
                result = true;
            } else {
                if (isAndroidPie) {
                    // Root insets are null until the decor view is attached. An early call then
                    // skips this probe, and whatever result the remaining probes give is cached.
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView != null) {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null) {
                            // getDisplayCutout is reached by reflection. A non-null cutout object
                            // means the display reports a cutout.
                            try {
                                Class<?> c = Class.forName("android.view.WindowInsets");
                                Method m = c.getMethod("getDisplayCutout");
                                Object displayCutoutObj = m.invoke(windowInsets);
                                if (displayCutoutObj != null) {
                                    result = true;
                                }
                            } catch (Exception e) {
                                CommonUtils.logErrorWithTag("hasDisplayCutout error : ", e, "NotchScreen");
                            }
                        }
                    }
                }
                if (!result) {
                    boolean hasNotchInHW = false;
                    // The vendor-specific probes run only while the result is still false. Each
                    // one uses reflection or a feature flag, and any exception is logged and
                    // treated as no notch.
                    try {
                        Class<?> HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                        hasNotchInHW = (Boolean) get.invoke(HwNotchSizeUtil);
                    } catch (Exception e) {
                        CommonUtils.logErrorWithTag("hasNotchInHW error : ", e, "hasNotch");
                        hasNotchInHW = false;
                    }
                    if (hasNotchInHW) {
                        result = true;
                    }
                }
                if (!result) {
                    boolean hasNotchInVivo = false;
                    try {
                        Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
                        Method method = ftFeature.getMethod("isFeatureSupport", int.class);
                        hasNotchInVivo = (Boolean) method.invoke(ftFeature, 0x00000020);
                    } catch (Exception e) {
                        CommonUtils.logErrorWithTag("hasNotchInVivo error : ", e, "hasNotch");
                        hasNotchInVivo = false;
                    }
                    if (hasNotchInVivo) {
                        result = true;
                    }
                }
                if (!result) {
                    boolean hasNotchInOppo = false;
                    try {
                        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
                        hasNotchInOppo = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    } catch (Exception e) {
                        CommonUtils.logErrorWithTag("hasNotchInOppo error : ", e, "hasNotch");
                        hasNotchInOppo = false;
                    }
                    if (hasNotchInOppo) {
                        result = true;
                    }
                }
            }
            // Caches the result for the process, so later calls ignore their activity argument.
            notchSupport = result;
        }
        return notchSupport;
    }

    /**
     * Check if the activity is alive
     */
    public static boolean isActivityAlive(Activity activity) {
        return (activity != null) && (!activity.isDestroyed()) && (!activity.isFinishing());
    }

    // Whether it is a system user
    public static boolean isSystemUser(Context context) {
        // A missing UserManager is treated as the system user.
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um == null) {
            return true;
        }
        return um.isSystemUser();
    }

    /**
     * Whether the current startup has been completed
     *
     * @return true boot completed
     */
    public static boolean isBootCompleted() {
        final String s = SystemPropertyUtils.get("sys.boot_completed");
        // An empty property is also treated as boot completed, as is the value "1".
        return s.isEmpty() || "1".equals(s);
    }

    public static boolean isDemoMode(Context context, final String intentAction) {
        boolean demoModeSupport = true;
        // Only this action is checked. For any other action the method returns false.
        if ("com.transsion.demomode".equals(intentAction)) {
            // The telephony support property is read once. Which property name is used depends on
            // isMtkPlatform.
            if (komTelephonySupport == null) {
                komTelephonySupport = ItelUtils.isMtkPlatform()
                        ? SystemPropertyUtils.get("ro.kom_telephony_support")
                        : SystemPropertyUtils.get("kom_telephony_support");
            }
            // The method returns true only when the cached flag is "1", or when a live flag is on:
            // a system property on one platform type, or a global setting on the other.
            boolean b = komTelephonySupport.equals("1")
                    || (ItelUtils.isMtkPlatform()
                    ? SystemPropertyUtils.get("sys.telephony.kom.enable").equals("1")
                    : Settings.Global.getInt(
                    context.getContentResolver(),
                    "demo_phone_status",
                    0) == 1);
            if (b) {
                demoModeSupport = false;
            }
        }
        return !demoModeSupport;
    }

    public static boolean isGestureNavigation(Context context) {
        // A missing setting reads as 0. Only the value 2 is reported as gesture navigation.
        int navigationBarMode = android.provider.Settings.Secure.getInt(context.getContentResolver(),
                "navigation_mode", 0);
        return navigationBarMode == 2;
    }


    /**
     * Null until first read. After that the setting is cached, so a change made while the process
     * runs is not seen.
     */
    private static Boolean rebootToRepairMode;

    /**
     * Whether to enter the repair mode
     */
    public static boolean isRebootToRepairMode(Context context) {
        if (rebootToRepairMode == null) {
            int isRepairMode = Settings.Global.getInt(context.getContentResolver(),
                    "os_reboot_to_repair_mode", 0);
            rebootToRepairMode = (isRepairMode == 1);
        }
        return rebootToRepairMode;
    }

    /**
     * Checks if the RTL (Right to Left) layout is set in the given resources.
     * This code snippet requires an API level of 17 or higher.
     *
     * @param r the resources to check
     * @return true if the RTL layout is set, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLayout(Resources r) {
        // supportsRtl is always true, so this depends only on the configuration's layout
        // direction.
        return supportsRtl && r.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean hasLiveWallpaper(Context context){
        // Users other than the system user always get false.
        if(!isSystemUser(context)) return false;

        boolean exist = false;

        // From API Tiramisu on, this scans installed wallpaper services for a package name
        // containing the given string. An empty query result returns false at once.
        if (ItelUtils.isAndroidTiramisu) {
            List<ResolveInfo> appWallpapers = context.getApplicationContext().getPackageManager()
                    .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
                            PackageManager.GET_META_DATA);
            if (appWallpapers == null || appWallpapers.size() == 0) {
                return false;
            }
            for (ResolveInfo info : appWallpapers) {
                String packageName = info.serviceInfo.packageName;
                if (packageName.contains("com.transsion.livewallpaper")) {
                    exist = true;
                    break;
                }
            }
        } else { // do oldway
            // Older releases treat a resolvable wallpaper-setting action or an installed live
            // picker package as enough.
            if (LauncherUtils.canResolveIntent(context, "com.transsion.wallpaper.WallpaperSetting") ||
                    LauncherUtils.isPackageInstalled(context, "com.android.wallpaper.livepicker")) {
                exist = true;
            }
        }

        return exist;
    }


    /**
     * @return true on MTK platforms
     */
    public static boolean isMtkPlatform() {
        // platformType -1 means not yet read. The board platform property is read once: a
        // lowercase "mt" prefix stores 1, anything else stores 2. The field is public, so outside
        // code can also set it.
        if (platformType < 0) {
            String platform = SystemPropertyUtils.get("ro.board.platform").toLowerCase();
            boolean isMTK = platform.startsWith("mt");
            if (isMTK) {
                platformType = 1;
            } else {
                platformType = 2;
            }
            CommonUtils.logDebugIntBuilder(CommonUtils.newBuilderStrBoolStr("isMTK:", isMTK, ", platform="), platformType, "ItelUtils");
        }
        return platformType == 1;
    }

    private static int lcdType = -1;


    /**
     * oled screen
     */
    public static boolean isOledScreen() {
        // lcdType -1 means not yet read. The first read stores 1 for the property value "1" and 0
        // for anything else.
        if (lcdType == -1) {
            String lcd = SystemPropertyUtils.get("ro.transsion.lcd.type");
            if ("1".equals(lcd)) {
                lcdType = 1;
            } else {
                lcdType = 0;
            }
        }
        return lcdType == 1;
    }

    /**
     * Check if it's RTL display.
     */
    public static boolean isRtlLocale() {
        // Uses the default locale rather than the resources' configuration, so it can differ from
        // isRtlLayout.
        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isUserLocked(Context context) {
        UserManager mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A missing UserManager is treated as unlocked, so the method returns false.
        if (mUserManager != null) {
            if (!mUserManager.isUserUnlocked()) {
                AppLog.debug("isUserLocked user is locked");
                return true;
            }
        }
        return false;
    }

    private static String komTelephonySupport = null;
    /**
     * Written by isMtkPlatform and read by it and by isDemoMode.
     */
    public static int platformType = -1;
    /**
     * Stays false until the background check in the static initializer runs.
     */
    public static boolean isMonkey = false;
    /** This build is the itel global launcher: picked files are handed on through its FileProvider. */
    public static final boolean isItelGlobal = true;
    /** Files are handed to other apps as content URIs from N on (file URIs are refused there). */
    public static final boolean useFileProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    static {
        // Loading the class schedules a main-thread post 30 seconds later. That post hands the
        // monkey check to the AsyncTask pool, so isMonkey is false until then.
        UiThreadPoster.postOnMain(new Runnable() {
            @Override
            public void run() {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isMonkey = ActivityManager.isUserAMonkey();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 30000L);
    }


    // 判断是否是瀑布屏
    public static boolean hasWaterfallScreen(Context context) {
        boolean result = false;

        try {
            // Only the first successful call resolves the dimension. An exception leaves
            // waterfallState at -1 and returns false, so the next call tries again.
            if (waterfallState == -1) {
                int resourceId;
                resourceId = context.getResources()
                        .getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
                boolean has = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) > 0 : false;
                waterfallState = has ? 1 : 0;
            }
            result = waterfallState == 1 ? true : false;
        } catch (Exception e) {
            AppLog.error("isWaterfallScreen Exception: " + e);
        }

        return result;

    }

}
