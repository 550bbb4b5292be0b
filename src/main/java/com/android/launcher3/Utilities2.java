package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;

/**
 * The second set of launcher helpers: everything of Utilities plus the search, storage, colour and
 * launch-option helpers that the feature screens use.
 */
public class Utilities2 extends Utilities {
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

    protected Utilities2() {
    }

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
