/*
 * Stores two timestamps in the private preferences file sp_zeroscreen, opened through the storage
 * context ScreenUtils returns for that name, and mirrors them in static fields. The first-install
 * time is written once; the last-enter time is overwritten on every call.
 */
package com.transsion.xlauncher.guide;

import android.content.Context;
import android.content.SharedPreferences;

import app.systembar.FontUtils;
import app.systembar.ScreenUtils;

public class ZeroScreenTime {
    private static long firstInstallTime = 0;
    private static long lastEnterTime = 0;

    // 记录第一次安装的时间，没记录过就记
    public static void recordFirstInstallTime(Context ctx) {
        // Skipped while the user is locked, so firstInstallTime keeps its previous static value.
        if (FontUtils.isUserLocked(ctx)) {
            return;
        }
        SharedPreferences preferences =
                ScreenUtils.getStorageContext(ctx, "sp_zeroscreen").getSharedPreferences("sp_zeroscreen",
                        Context.MODE_PRIVATE);
        firstInstallTime = preferences.getLong("sp_first_install_time", 0);
        // Zero means nothing has been stored yet, so the current time is saved once. Later calls
        // reload that stored value.
        if (firstInstallTime == 0) {
            firstInstallTime = System.currentTimeMillis();
            preferences.edit()
                    .putLong("sp_first_install_time", firstInstallTime)
                    .apply();
        }
    }

    //记录上次进入没屏的时间
    public static void recordLastEnterTime(Context ctx) {
        lastEnterTime = System.currentTimeMillis();
        SharedPreferences preferences =
                ScreenUtils.getStorageContext(ctx, "sp_zeroscreen").getSharedPreferences("sp_zeroscreen",
                        Context.MODE_PRIVATE);
        preferences.edit()
                .putLong("last_enter_zeroScreen", lastEnterTime)
                .apply();
    }

}
