/*
 * Reports display cutout size and orientation for layout code. The cutout inset is measured from
 * the current window metrics and kept in a static field, where -1 means not yet measured. The
 * window's cutout mode is cached the same way by updateLayoutCutoutMode and read by
 * shouldAvoidCutout, so that update must run first for the query to mean anything.
 */
package com.android.quickstep.src.com.transsion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowManager;

import app.systembar.ScreenUtils;
import app.systembar.SystemPropertiesUtils;

public class DisplayCutoutHelper {

    // cache cutout inset
    public static int cutoutInset;

    // cache cutout mode
    public static int layoutCutoutMode;

    static {
        "1".equals(SystemPropertiesUtils.getSystemProperty("qemu.hw.mainkeys"));
        "1".equals(SystemPropertiesUtils.getSystemProperty("persist.vendor.fans.support"));
        getOsVersion();
        cutoutInset = -1;
        layoutCutoutMode = -1;
    }

    // return the inset of Display Cutout in pixels
    public static int getCutoutInset(Context context) {
        try {
            if (!ScreenUtils.hasNotch(context instanceof Activity ? (Activity) context : null)) {
                return 0;
            }
            // Measures only while the cache is -1, so later calls reuse the first measured value.
            // If measuring throws or finds no cutout, the cache stays -1 and -1 is returned.
            if (context != null && cutoutInset == -1) {
                WindowManager windowM = context.getSystemService(WindowManager.class);
                DisplayCutout cutout = windowM.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    // Takes the largest of the right, left and top safe insets, so one value
                    // covers the cutout on any of those edges. For example, top 80, left 0 and
                    // right 0 gives 80.
                    cutoutInset = Math.max(Math.max(cutout.getSafeInsetRight(), cutout.getSafeInsetLeft()), cutout.getSafeInsetTop());
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return cutoutInset;
    }

    private static String getOsVersion() {
        String version = SystemPropertiesUtils.getSystemProperty("ro.os_product.version");
        if (TextUtils.isEmpty(version)) {
            version = SystemPropertiesUtils.getSystemProperty("ro.tranos.version");
        }
        return version;
    }

    public static void updateLayoutCutoutMode(Activity activity) {
        layoutCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
    }

    public static boolean isLandscape(Rect bounds) {
        return bounds.width() > bounds.height();
    }

    public static boolean isLandscape(RectF bounds) {
        return bounds.width() > bounds.height();
    }

    /**
     * True only for a rotation of 90 or 270 degrees. A null activity or null display gives false.
     */
    public static boolean isRotatedLandscape(Activity activity) {
        return activity != null && activity.getDisplay() != null
                && (activity.getDisplay().getRotation() == Surface.ROTATION_90
                || activity.getDisplay().getRotation() == Surface.ROTATION_270);
    }

    /**
     * Before updateLayoutCutoutMode runs, the mode is -1, which matches neither constant, so this
     * returns false.
     */
    public static boolean shouldAvoidCutout() {
        return layoutCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                || layoutCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }
}
