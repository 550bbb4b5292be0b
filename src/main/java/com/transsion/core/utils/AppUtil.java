package com.transsion.core.utils;

import android.content.Context;

import com.transsion.core.CoreUtil;

/**
 * Facts about this app.
 */
public class AppUtil {

    public static String getPkgName() {
        Context context = CoreUtil.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName() {
        Context context = CoreUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
