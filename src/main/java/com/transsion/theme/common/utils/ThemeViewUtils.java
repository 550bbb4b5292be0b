package com.transsion.theme.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.theme.MainActivity;
import com.transsion.theme.common.util2.Utilities2;

/**
 * View helpers of the theme detail screens.
 */
public class ThemeViewUtils {
    /** Columns of a theme grid opened from a tag. */
    public static final int defaultGridSpan = 3;

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Opens the store's home screen (the themes tab, or the wallpapers tab) over the task. */
    public static void backToHome(Activity activity, boolean wallpaper) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("TabName", wallpaper ? "wallpaper" : "theme");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** Sizes the gap under the bottom buttons to the navigation bar. */
    public static void applyBottomGap(View gap, Activity activity) {
        if (gap == null) {
            return;
        }
        int height = Utilities2.getNavigationBarHeight(activity.getResources());
        ViewGroup.LayoutParams lp = gap.getLayoutParams();
        if (lp != null) {
            lp.height = Boolean.TRUE.equals(Utilities2.hasNavigationBar(activity)) ? height : 0;
            gap.setLayoutParams(lp);
        }
    }
}
