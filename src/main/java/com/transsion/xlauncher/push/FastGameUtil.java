package com.transsion.xlauncher.push;

import android.content.Context;

/**
 * Quick-app games (game type 2) need the fast game switch of the online config.
 */
public class FastGameUtil {

    public static boolean isGameTypeSupported(Context context) {
        PushHelper2 helper = PushHelper2.getInstance(context);
        return helper != null && helper.isFastGameSwitchOn();
    }
}
