package com.transsion.xuanniao.account.model.data;

import android.content.Context;
import android.content.pm.PackageManager;

/** Which third-party sign-ins the device offers: those whose app is installed. */
public class LoginThird {

    public static boolean isFbSupport(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    public static boolean isVKSupport(Context context) {
        return isInstalled(context, "com.vkontakte.android");
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
