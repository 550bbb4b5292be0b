package com.transsion.xlauncher.push;

import android.content.Context;

/**
 * Quick-app games (game type 2) need the fast game switch of the online config.
 */
public class FastGameUtil {

    public static boolean isGameTypeSupported(Context context) {
        PushHelperDiscovery helper = PushHelperDiscovery.getInstance(context);
        return helper != null && helper.isFastGameSwitchOn();
    }
}
