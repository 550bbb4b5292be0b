package com.android.launcher3.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The display's refresh rate, as the time one frame takes.
 */
public final class RefreshRateUtils {

    private RefreshRateUtils() {
    }

    /** Milliseconds of one frame of the default display (16 at 60 Hz). */
    public static int getSingleFrameMs(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        float refreshRate = display == null ? 60 : display.getRefreshRate();
        return refreshRate > 0 ? (int) (1000 / refreshRate) : 16;
    }
}
