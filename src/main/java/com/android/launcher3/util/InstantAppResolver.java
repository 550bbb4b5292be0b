/*
 * Reports whether an app is an instant app. newInstance passes this class, the context and a
 * string resource to a helper. In this implementation every check answers false. The package-name
 * overload looks up the package and defers to the ApplicationInfo overload, so a subclass only
 * needs to override that one.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.launcher3.AppInfo;
import com.transsion.itel.launcher.R;

public class InstantAppResolver implements OverlayFactory {

    public static InstantAppResolver newInstance(Context context) {
        return androidx.transition.l.q(InstantAppResolver.class, context, R.string.instant_app_resolver_class);
    }

    public boolean isInstantApp(AppInfo info) {
        return false;
    }

    public boolean isInstantApp(ApplicationInfo applicationInfo) {
        return false;
    }

    public boolean isInstantApp(Context context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return isInstantApp(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and treated as not instant instead of throwing.
            Log.e("InstantAppResolver", "Failed to determine whether package is instant app " + packageName, e);
            return false;
        }

    }
}
