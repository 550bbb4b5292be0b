package app.launcher.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.text.NumberFormat;

/**
 * Platform checks and small helpers of the settings screens.
 */
public class LauncherUtils {
    public static final boolean isAndroidNMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean isAndroidTiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    /** Screens with the second layout flag (two-pane settings). */
    public static final boolean isFlagTwo = false;
    /** A monkey test is driving the device: no dialogs that would stop it. */
    public static final boolean isMonkey = ActivityManager.isUserAMonkey();

    public static NumberFormat getPercentFormat() {
        return NumberFormat.getPercentInstance();
    }

    public static boolean isRtlLayout(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean hasWaterfallScreen(Context context) {
        return app.systembar.DeviceUtils.hasWaterfallScreen(context);
    }

    public static boolean isGestureNavigation(Context context) {
        return app.systembar.DeviceUtils.isGestureNavigation(context);
    }

    /** Pads the content by the system bars, which move with the rotation. */
    public static void applyWindowInsetsForRotation(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.setOnApplyWindowInsetsListener((v, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                v.setPadding(bars.left, 0, bars.right, 0);
            } else {
                v.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), 0);
            }
            return insets;
        });
        content.requestApplyInsets();
    }
}
