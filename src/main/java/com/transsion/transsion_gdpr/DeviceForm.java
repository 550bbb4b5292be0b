package com.transsion.transsion_gdpr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.transsion.widgetslib.util.DensityUtils;

/**
 * What the privacy dialog needs to know of the device's form: the OS dialog layout, foldables,
 * tablets.
 */
public class DeviceForm {

    /** The OS draws its dialogs in the new layout from Android 12 on. */
    public static boolean isNewLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** A foldable device (it has a hinge). */
    public static boolean isFolded(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isTablet(Context context) {
        return DensityUtils.isTablet(context);
    }

    /** A foldable that is open: its smallest width reaches a tablet's. */
    public static boolean isFoldLarge(Context context) {
        return isFolded(context) && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
