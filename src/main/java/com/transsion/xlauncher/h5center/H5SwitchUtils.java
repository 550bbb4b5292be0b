/*
 * Helpers for discovery gating and for boolean values in the prefs that Utilities.getPrefs
 * returns.
 */
package com.transsion.xlauncher.h5center;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.transsion.xlauncher.push.PushHelper;

public class H5SwitchUtils {

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isDiscoverEnabled(Context ctx) {
        // Discovery is on only for user group "3", and only while key_az_user_close_discover has
        // not been set true.
        return isDiscoverUser(ctx) && !getSharedBoolean(ctx, "key_az_user_close_discover");
    }

    public static boolean isDiscoverUser(Context ctx) {
        PushHelper helper = PushHelper.getInstance(ctx);
        String userGroup = helper.getUserGroup();
        // TextUtils.equals accepts a null group, which simply yields false.
        return TextUtils.equals(userGroup, "3");
    }

    public static boolean getSharedBoolean(Context ctx, String key) {
        // A null context or empty key reads as false and is ignored on write; false is also the
        // default for unset keys.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return Utilities.getPrefs(ctx).getBoolean(key, false);
    }

    public static void setSharedBoolean(Context ctx, String key, boolean value) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp =  Utilities.getPrefs(ctx);
        sp.edit().putBoolean(key, value).apply();
    }

    public static void reset() {
        return;
    }
}
