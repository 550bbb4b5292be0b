package com.transsion.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.transsion.core.CoreUtil;

/**
 * Screen sizes and unit conversion, from the display of the context given to CoreUtil.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        Context context = CoreUtil.getContext();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getWinWidth() {
        return metrics().widthPixels;
    }

    public static int getWinHeight() {
        return metrics().heightPixels;
    }
}
