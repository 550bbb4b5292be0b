package com.transsion.widgetslib.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers of the OS dialogs.
 */
public class Utils {

    /** Lets a dialog window with a text editor take the keyboard: it resizes above the keyboard. */
    public static void setupInputWindow(Context context, Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
