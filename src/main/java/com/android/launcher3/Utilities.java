package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;

import java.io.Closeable;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the launcher: platform levels, feature switches, preferences, icons, package
 * state, geometry and threads.
 */
public class Utilities {
    private static final String TAG = "Launcher.Utilities";

    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean ATLEAST_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_N = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean ATLEAST_NOUGAT = ATLEAST_N;
    public static final boolean ATLEAST_NOUGAT_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean ATLEAST_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean ATLEAST_S = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean ATLEAST_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean ATLEAST_U = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";
    public static final String DEVICE_PREFERENCES_KEY = "com.android.launcher3.device.prefs";

    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG_DEVICE = Build.TYPE.toLowerCase(java.util.Locale.ROOT).contains("debug")
            || Build.TYPE.toLowerCase(java.util.Locale.ROOT).equals("eng");
    public static final boolean IS_DEBUG_MODE = IS_DEBUG_DEVICE;

    /** Deep shortcuts come from the platform's LauncherApps, present from 7.1. */
    public static final boolean SUPPORTS_DEEP_SHORTCUTS = ATLEAST_NOUGAT_MR1;
    public static final boolean SUPPORTS_POPUP_ANIMATION = ATLEAST_LOLLIPOP;
    public static final boolean SUPPORTS_TASK_LABELS = ATLEAST_LOLLIPOP;
    public static final boolean SUPPORTS_WALLPAPER_FLAGS = ATLEAST_NOUGAT;
    public static final boolean NOTIFICATION_ACCESS_SUPPORTED = ATLEAST_O;
    public static final boolean IS_NOTIFICATION_LISTENER_ENABLED = ATLEAST_O;
    public static final boolean supportsRuntimePermission = ATLEAST_MARSHMALLOW;
    public static final boolean supportsBlur = ATLEAST_S;
    public static final boolean externalResourcesSupported = true;
    public static final boolean FEATURE_ENABLED = true;
    public static final boolean EXTRA_FEATURE_ENABLED = false;
    public static final boolean HIDE_APP_DETAILS = false;
    public static final boolean IS_LARGE_SCREEN = false;
    public static final boolean RELOAD_TASKS_ON_OVERVIEW = true;
    public static final boolean DEFER_SPLIT_SCREEN_INIT = false;
    /** Permissions are asked for before use, never skipped. */
    public static final boolean SKIP_PERMISSION_REQUEST = false;
    public static final boolean USE_SEQUENCE_ANIMATOR = true;
    public static final boolean isLongClickRemoved = false;
    public static final boolean isOsPlatform = true;
    public static final boolean nonStandardUi = false;
    public static final boolean useFullscreenLayout = true;
    public static final boolean shortDurEnabled = true;
    /** Set while a product theme is preinstalled and preferred over the default one. */
    public static boolean sUseProductTheme = false;

    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);

    /** Short background work, run in parallel. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            CORE_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /** Background work that must run in order. */
    public static final Executor BACKGROUND_EXECUTOR = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /** Storage size queries, kept apart so they never wait behind model work. */
    public static final boolean useSizeExecutor = true;
    public static final Executor sizeExecutor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Pattern sTrimPattern =
            Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    private static final Pattern sSecretCode = Pattern.compile("^\\*#\\*#(\\d+)#\\*#\\*$");

    protected Utilities() {
    }

    // ---- preferences ----

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                DEVICE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** Opens both preference files once, so later reads on the main thread hit memory. */
    public static void preloadPreferences(Context context) {
        getPrefs(context).getAll();
        getDevicePrefs(context).getAll();
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isTagEnabled(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    // ---- configuration ----

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscape(Resources res) {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Resources res) {
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Resources res) {
        return isTablet(res);
    }

    public static boolean isLargeDevice(Context context) {
        return isTablet(context.getResources());
    }

    /** A display narrower than 360dp. */
    public static boolean isCompactDisplay(Resources res) {
        return res.getConfiguration().screenWidthDp < 360;
    }

    /** Icon sizes cannot be changed on compact displays, where larger icons would not fit. */
    public static boolean isIconSizeFixed(Resources res) {
        return isCompactDisplay(res);
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A gesture bar leaves a bottom inset smaller than 24dp; buttons need more. */
    public static boolean isGestureNavBar(int bottomInset) {
        return bottomInset > 0 && bottomInset < pxFromDp(24, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean hasNavigationBar(int navigationBarHeight) {
        return navigationBarHeight > 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Sorts the window's long-to-short side ratio into the buckets of LauncherUI.WindowRatio. */
    public static LauncherUI.WindowRatio getWindowRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (shortSide == 0) {
            return LauncherUI.WindowRatio.DEFAULT;
        }
        float ratio = longSide * 9f / shortSide;
        if (ratio >= 21.75f) {
            return LauncherUI.WindowRatio.RATIO_22_9;
        } else if (ratio >= 21f) {
            return LauncherUI.WindowRatio.RATIO_21dot5_9;
        } else if (ratio >= 20.25f) {
            return LauncherUI.WindowRatio.RATIO_20dot5_9;
        } else if (ratio >= 19.75f) {
            return LauncherUI.WindowRatio.RATIO_20_9;
        } else if (ratio >= 19.1f) {
            return LauncherUI.WindowRatio.RATIO_19dot5_9;
        } else if (ratio >= 18.35f) {
            return LauncherUI.WindowRatio.RATIO_18dot7_9;
        } else if (ratio >= 17.5f) {
            return LauncherUI.WindowRatio.RATIO_18_9;
        }
        return LauncherUI.WindowRatio.DEFAULT;
    }

    public static boolean supportsAdaptiveIcons() {
        return ATLEAST_O;
    }

    /** Grids above the default need at least a 600dp tall screen. */
    public static boolean supportsLargeGrids(Context context) {
        return context.getResources().getConfiguration().screenHeightDp >= 600;
    }

    public static boolean isOs14() {
        return ATLEAST_U;
    }

    public static boolean isOs14Style() {
        return isOs14();
    }

    public static boolean isCompactLayout() {
        return isCompactDisplay(Resources.getSystem());
    }

    public static boolean isLargeIconStyle() {
        return !isCompactLayout();
    }

    public static boolean isBigFolderEnabled() {
        return !isCompactLayout();
    }

    /** Restricted (child or guest) users may not change launcher settings. */
    public static boolean isChildMode() {
        return !android.os.Process.myUserHandle().equals(android.os.UserHandle.getUserHandleForUid(0));
    }

    public static boolean isSettingsBlocked() {
        return isChildMode();
    }

    public static boolean shouldInterceptActivityCreate() {
        return isSettingsBlocked();
    }

    public static boolean shouldInterceptCreate() {
        return isSettingsBlocked();
    }

    public static boolean isSmallWindowEnabled() {
        return ATLEAST_S;
    }

    public static boolean isSupportRecentSmallWindow() {
        return isSmallWindowEnabled();
    }

    public static boolean shouldDeferGesture() {
        return false;
    }

    public static boolean shouldStartActivityDirectly() {
        return false;
    }

    // ---- storage ----

    /** At least 50 MB free on the data partition. */
    public static boolean hasEnoughSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() > 50L * 1024 * 1024;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean hasEnoughStorage() {
        return hasEnoughSpace();
    }

    // ---- packages ----

    public static boolean isPackageMissing(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Installed on the device but hidden from this user. */
    public static boolean isPackageHidden(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageUnavailable(PackageManager pm, String packageName) {
        try {
            return !pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && !isPackageMissing(context.getPackageManager(), packageName);
    }

    public static boolean checkPackage(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** The download badge belongs to packages that are not installed yet. */
    public static boolean canShowDownloadIcon(Context context, String packageName) {
        return !isPackageInstalled(context, packageName);
    }

    public static boolean isAppSuspended(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
    }

    public static boolean isSystemApp(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = intent.getComponent();
        String packageName = null;
        if (cn == null) {
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                packageName = info.activityInfo.packageName;
            }
        } else {
            packageName = cn.getPackageName();
        }
        if (packageName == null) {
            packageName = intent.getPackage();
        }
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The shortcut's target package is gone for the shortcut's user. */
    public static boolean isShortcutUninstalled(Context context, ShortcutInfo info, LauncherAppsCompat launcherApps) {
        String packageName = info.getTargetPackage();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        UserHandleCompat user = info.user == null ? UserHandleCompat.myUserHandle() : info.user;
        return !launcherApps.isPackageEnabledForProfile(packageName, user)
                && isPackageMissing(context.getPackageManager(), packageName);
    }

    public static boolean isValidProvider(LauncherAppWidgetProviderInfo info) {
        return info != null && info.provider != null && info.provider.getPackageName() != null;
    }

    public static boolean isProviderReady(LauncherAppWidgetProviderInfo info) {
        return isValidProvider(info);
    }

    // ---- strings ----

    /** Trims the whitespace, including the non-breaking kinds, from both ends. */
    public static String trim(CharSequence s) {
        if (s == null) {
            return null;
        }
        Matcher m = sTrimPattern.matcher(s);
        return m.replaceAll("$1").trim();
    }

    public static String getWorkFolderName(Context context) {
        return context.getString(android.R.string.untitled);
    }

    public static String getWorkEduMessage(Context context) {
        return context.getString(android.R.string.dialog_alert_title);
    }

    public static String getWorkEduButtonText(Context context) {
        return context.getString(android.R.string.ok);
    }

    /**
     * A query of the form *#*#code#*#* is a secret code: it is sent as the platform's SECRET_CODE
     * broadcast instead of being searched, and true is returned.
     */
    public static boolean handleSearchRedirect(String query, android.app.Activity activity) {
        if (query == null) {
            return false;
        }
        Matcher m = sSecretCode.matcher(query.trim());
        if (!m.matches()) {
            return false;
        }
        Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + m.group(1)));
        activity.sendBroadcast(intent);
        return true;
    }

    public static boolean tryHandleQuery(String query, android.app.Activity activity) {
        return handleSearchRedirect(query, activity);
    }

    /** Sends a secret code as soon as it has been typed in full. */
    public static void processSearchText(String text, Context context) {
        if (text == null) {
            return;
        }
        Matcher m = sSecretCode.matcher(text.trim());
        if (m.matches()) {
            context.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + m.group(1))));
        }
    }

    // ---- geometry ----

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /** Dips to pixels on the device's own display. */
    public static int pxFromDp(float size) {
        return pxFromDp(size, Resources.getSystem().getDisplayMetrics());
    }

    public static float boundToRange(float value, float lowerBound, float upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /** The value at the given progress between min and max. */
    public static float mapRange(float progress, float min, float max) {
        return min + progress * (max - min);
    }

    /** Maps value from [fromMin, fromMax] to [toMin, toMax] through the interpolator. */
    public static float mapToRange(float value, float fromMin, float fromMax, float toMin, float toMax,
            Interpolator interpolator) {
        if (fromMin == fromMax || toMin == toMax) {
            return toMin;
        }
        float progress = (value - fromMin) / (fromMax - fromMin);
        return mapRange(interpolator.getInterpolation(progress), toMin, toMax);
    }

    public static float squaredHypot(float x, float y) {
        return x * x + y * y;
    }

    public static float squaredTouchSlop(Context context) {
        float slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return slop * slop;
    }

    /** The angle of the vector (x, y) against the horizontal axis, in degrees from 0 to 90. */
    public static float getAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(Math.abs(y), Math.abs(x)));
    }

    public static float angleDegrees(float x, float y) {
        return getAngle(x, y);
    }

    public static void scaleRectAboutCenter(Rect r, float scale) {
        if (scale != 1.0f) {
            int cx = r.centerX();
            int cy = r.centerY();
            r.offset(-cx, -cy);
            r.left = (int) (r.left * scale + 0.5f);
            r.top = (int) (r.top * scale + 0.5f);
            r.right = (int) (r.right * scale + 0.5f);
            r.bottom = (int) (r.bottom * scale + 0.5f);
            r.offset(cx, cy);
        }
    }

    public static void scaleRectFAboutCenter(RectF r, float scale) {
        if (scale != 1.0f) {
            float cx = r.centerX();
            float cy = r.centerY();
            r.offset(-cx, -cy);
            r.left = r.left * scale;
            r.top = r.top * scale;
            r.right = r.right * scale;
            r.bottom = r.bottom * scale;
            r.offset(cx, cy);
        }
    }

    public static void scaleRectAboutCenter(RectF r, float scale) {
        scaleRectFAboutCenter(r, scale);
    }

    public static boolean pointInView(View v, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < (v.getWidth() + slop)
                && localY < (v.getHeight() + slop);
    }

    /**
     * Maps coord from descendant's space to ancestor's, following translation, scale and,
     * unless ignoreTransform is false, each view's matrix. Returns the total scale.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor,
            float[] coord, boolean includeRootScroll) {
        return mapCoordsToAncestor(descendant, ancestor, coord, includeRootScroll);
    }

    public static float mapCoordsToAncestor(View descendant, View ancestor, float[] coord,
            boolean includeRootScroll) {
        float scale = 1.0f;
        View v = descendant;
        while (v != ancestor && v != null) {
            if (v != descendant || includeRootScroll) {
                coord[0] -= v.getScrollX();
                coord[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(coord);
            coord[0] += v.getLeft();
            coord[1] += v.getTop();
            scale *= v.getScaleX();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return scale;
    }

    /** The inverse of mapCoordsToAncestor: from ancestor's space into descendant's. */
    public static void mapCoordInSelfToDescendant(View descendant, View root, float[] coord) {
        java.util.ArrayList<View> chain = new java.util.ArrayList<>();
        View v = descendant;
        while (v != root && v != null) {
            chain.add(v);
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        Matrix inverse = new Matrix();
        for (int i = chain.size() - 1; i >= 0; i--) {
            View view = chain.get(i);
            coord[0] -= view.getLeft();
            coord[1] -= view.getTop();
            view.getMatrix().invert(inverse);
            inverse.mapPoints(coord);
            coord[0] += view.getScrollX();
            coord[1] += view.getScrollY();
        }
    }

    public static void getLocationInAncestor(View view, View ancestor, int[] out) {
        float[] coord = {0, 0};
        mapCoordsToAncestor(view, ancestor, coord, false);
        out[0] = Math.round(coord[0]);
        out[1] = Math.round(coord[1]);
    }

    /**
     * Finds the first free spanX by spanY area in the occupied grid, row by row. The cell is written
     * to vacant.
     */
    public static boolean findVacantCell(int[] vacant, int spanX, int spanY, int xCount, int yCount,
            boolean[][] occupied) {
        for (int y = 0; (y + spanY) <= yCount; y++) {
            for (int x = 0; (x + spanX) <= xCount; x++) {
                boolean available = !occupied[x][y];
                out:
                for (int i = x; i < x + spanX; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        available = available && !occupied[i][j];
                        if (!available) {
                            break out;
                        }
                    }
                }
                if (available) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    // ---- bitmaps ----

    /** The launcher icon size in pixels. */
    public static int getIconSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int size = am == null ? 0 : am.getLauncherLargeIconSize();
        return size > 0 ? size : pxFromDp(48, context.getResources().getDisplayMetrics());
    }

    /** Draws the drawable into a square bitmap of the launcher icon size. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = getIconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            Canvas canvas = new Canvas(bitmap);
            Rect old = new Rect(icon.getBounds());
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
            icon.setBounds(old);
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /** Rescales the bitmap to the icon size when it has another size. */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = getIconSize(context);
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context);
    }

    public static Bitmap createIconBitmap(Context context, Drawable icon, String packageName, String className) {
        return createIconBitmap(icon, context);
    }

    public static Bitmap createAppIconBitmap(Context context, Drawable icon, String packageName, String className) {
        return createIconBitmap(icon, context);
    }

    public static Bitmap createDefaultIconBitmap(Drawable icon, UserHandleCompat user, Context context) {
        return createIconBitmap(icon, context);
    }

    public static Bitmap createIconFromBlob(Context context, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap == null ? null : createIconBitmap(bitmap, context);
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads the named drawable from another package, null when it cannot be found. */
    public static Bitmap createIconFromResource(String packageName, String resourceName, Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(resourceName, null, null);
            if (id == 0) {
                return null;
            }
            return createIconBitmap(res.getDrawableForDensity(id, context.getResources().getDisplayMetrics().densityDpi, null), context);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, null);
    }

    public static Bitmap getBitmapFromResource(Context context, int resId) {
        return drawableToBitmap(context.getDrawable(resId), context);
    }

    /** A copy scaled so that its larger side is size pixels. */
    public static Bitmap sampleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Draws the view into a bitmap of the given size; null when either side is not positive. */
    public static Bitmap createViewBitmap(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    public static Bitmap createViewBitmap(View view) {
        return createViewBitmap(view, view.getWidth(), view.getHeight());
    }

    // ---- threads ----

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public static void postToUiThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void postOnHandler(Handler handler, Runnable r) {
        handler.post(r);
    }

    /** Posts the callback as an asynchronous message, so it is not held back by sync barriers. */
    public static void postAsyncCallback(Handler handler, Runnable callback) {
        Message msg = Message.obtain(handler, callback);
        msg.setAsynchronous(true);
        handler.sendMessage(msg);
    }

    // ---- misc ----

    public static Bundle getActivityOptions(View v) {
        if (v == null) {
            return null;
        }
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(),
                v.getMeasuredHeight()).toBundle();
    }

    public static void sendCustomAccessibilityEvent(View target, int type, String text) {
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                target.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(type);
            target.onInitializeAccessibilityEvent(event);
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Log.d(TAG, "Error closing", e);
            }
        }
    }

    public static final boolean ATLEAST_OREO = ATLEAST_O;
    public static final boolean IS_DEBUG = IS_DEBUG_DEVICE;
    public static final boolean isDebugBuild = IS_DEBUG_DEVICE;
    public static final boolean IS_SCOPED_STORAGE = ATLEAST_Q;
    public static final boolean IS_LEGACY_STORAGE = !ATLEAST_Q || Environment.isExternalStorageLegacy();
    public static final boolean requiresRuntimePermissions = ATLEAST_MARSHMALLOW;
    /** Reading theme files needs the storage permission until scoped storage. */
    public static final boolean needsStoragePermission = ATLEAST_MARSHMALLOW && !ATLEAST_T;
    public static final boolean isGoVersion = android.app.ActivityManager.isLowRamDeviceStatic();
    public static final boolean useSequenceAnimator = USE_SEQUENCE_ANIMATOR;
    public static final boolean useShortAnimation = true;
    public static final boolean IGNORE_APP_DETAILS = false;
    public static final boolean SHOW_HIDE_APPS_MORE = true;
    public static final boolean SHOW_VERSION_INLINE = true;
    public static final boolean SUPPORT_RESOURCE_PACKAGE = true;
    public static final boolean USE_DEFAULT_SETTINGS_ICON = false;
    public static final boolean USE_FILE_PROVIDER = ATLEAST_N;
    public static final boolean USE_OS_TAPPING_WAKE = false;
    public static final boolean USE_SETTING_ICON_SELECTOR = true;
    public static final boolean WORKSPACE_FLAG = true;
    /** Picks the second analytics product id. */
    public static final boolean flag = false;
    public static final boolean isAlternateOrder = false;
    public static final boolean isPromptDisabled = false;

    public static boolean isAtLeastO() {
        return ATLEAST_O;
    }

    public static boolean isAdaptiveIconMode() {
        return supportsAdaptiveIcons();
    }

    public static boolean isReturnHomeEnabled() {
        return true;
    }

    public static boolean isCompactLayout(Resources res) {
        return isCompactDisplay(res);
    }

    public static boolean isCompactScreen(Resources res) {
        return isCompactDisplay(res);
    }

    public static boolean isTabletLandscape(Resources res) {
        return isTablet(res) && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean shouldHideIconSizeSetting(Resources res) {
        return isIconSizeFixed(res);
    }

    /** Folder icons are darkened on light wallpapers only in dark mode. */
    public static boolean shouldTintFolderIcon(Context context) {
        return isDarkMode(context);
    }

    /** Widgets that declare themselves hidden from the picker. */
    public static boolean isHiddenWidget(Object info) {
        return info instanceof AppWidgetProviderInfo
                && ATLEAST_S
                && (((AppWidgetProviderInfo) info).widgetFeatures
                & AppWidgetProviderInfo.WIDGET_FEATURE_HIDE_FROM_PICKER) != 0;
    }

    public static boolean isAppUninstalled(Context context, String packageName) {
        return isPackageMissing(context.getPackageManager(), packageName);
    }

    public static boolean isSpecialCommand(String query, Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        return handleSearchRedirect(query, (Activity) context);
    }

    public static boolean interceptQuery(String query, Context context) {
        return isSpecialCommand(query, context);
    }

    public static String trimQuery(String query) {
        String trimmed = trim(query);
        return trimmed == null ? "" : trimmed;
    }

    public static float getDistance(float x, float y) {
        return (float) Math.hypot(x, y);
    }

    public static float getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, null);
    }

    /**
     * The most frequent opaque colour of the bitmap, sampled on a grid of about 20 by 20 points;
     * defaultColor when the bitmap has none.
     */
    public static int getDominantColor(Bitmap bitmap, int defaultColor) {
        if (bitmap == null || bitmap.isRecycled()) {
            return defaultColor;
        }
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20);
        java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
        int best = defaultColor;
        int bestCount = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) {
                    continue;
                }
                // Near colours count together: 4 bits a channel.
                int key = c & 0xF0F0F0;
                int n = counts.merge(key, 1, Integer::sum);
                if (n > bestCount) {
                    bestCount = n;
                    best = c | 0xFF000000;
                }
            }
        }
        return best;
    }

    public static int extractIconColor(Bitmap bitmap, int defaultColor) {
        return getDominantColor(bitmap, defaultColor);
    }

    public static Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    public static Bundle getLaunchOptions(View v) {
        return getActivityOptions(v);
    }

    /** Options for starting from the activity, with or without the default transition. */
    public static Bundle getActivityOptions(Activity activity, boolean animate) {
        if (animate) {
            return ActivityOptions.makeBasic().toBundle();
        }
        return ActivityOptions.makeCustomAnimation(activity, 0, 0).toBundle();
    }

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static <T> HashSet<T> singletonHashSet(T element) {
        HashSet<T> set = new HashSet<>(1);
        set.add(element);
        return set;
    }
}
