package com.transsion.xlauncher.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

/**
 * Body of the update check, written by Gson: which launcher build asks, on which device, and since
 * when the device is active.
 */
class UpdateRequest {
    final String packageName;
    final int versionCode;
    final String versionName;
    final long activeTime;
    final String brand;
    final String model;
    final int sdkVersion;
    final String language;

    UpdateRequest(Context context, long activeTime) {
        this.packageName = context.getPackageName();
        int code = 0;
        String name = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            code = info.versionCode;
            name = info.versionName;
        } catch (Exception e) {
            // An unknown own package leaves version 0, which any update is newer than.
        }
        this.versionCode = code;
        this.versionName = name;
        this.activeTime = activeTime;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.language = Locale.getDefault().toLanguageTag();
    }
}
