package app.launcher.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * Foldable devices: whether this is one, and whether it is unfolded now.
 */
public class FoldableScreenUtils {
    /** The device declares a hinge sensor, as foldables do. */
    public static final boolean isFoldableScreen = hasHinge();
    public static final boolean isFoldableDevice = isFoldableScreen;
    public static final boolean isFoldable = isFoldableScreen;
    public static final boolean isSupportFoldFeature = isFoldableScreen;
    /** The system gestures run on foldables too. */
    public static final boolean sGestureSupported = true;

    private static boolean hasHinge() {
        Context context = AppHelper.getApplication();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** A foldable that is unfolded: its smallest width reaches the tablet size. */
    public static boolean isFoldingScreen(Context context) {
        return isFoldableScreen && isUnfolded(context);
    }

    public static boolean isFoldScreen(Context context) {
        return isFoldingScreen(context);
    }

    public static boolean isUnfolded(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** The layout is the tablet one: a tablet, or an unfolded foldable. */
    public static boolean isTabletMode(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isGestureDetectorEnabled(Context context) {
        return sGestureSupported && !isFoldingScreen(context);
    }
}
