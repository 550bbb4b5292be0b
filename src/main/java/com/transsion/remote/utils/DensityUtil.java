package com.transsion.remote.utils;

import android.content.Context;

/**
 * Unit conversion of the remote card views.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
