/*
 * Looks up the platform's config_icon_mask string resource by name through the launcher
 * application context, logs the result and returns it.
 */
package com.android.quickstep.src.com.transsion;

import android.content.Context;
import android.content.res.Resources;

import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.LauncherLog;

public class IconMaskHelper {

    public static String getConfigIconMask() {
        // Stays empty when there is no app context, when the resource id is 0 (not found) or when
        // the lookup throws, so callers get an empty string in those cases.
        String mask = "";
        try {
            Context appContext = LauncherAppState.getAppContext();
            if (appContext != null) {
                Resources res = appContext.getResources();
                int resId = res.getIdentifier("config_icon_mask", "string", "android");
                if (resId != 0) {
                    mask = res.getString(resId);
                }
            }
        } catch (Exception e) {
            LauncherLog.error("getConfigIconMask error = " + e);
        }
        LauncherLog.debug("getConfigIconMask mask = " + mask);
        return mask;
    }
}
