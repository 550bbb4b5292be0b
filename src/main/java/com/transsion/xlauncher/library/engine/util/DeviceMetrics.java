package com.transsion.xlauncher.library.engine.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.SharePopupWindow;

/**
 * Facts about the device and the apps installed on it.
 */
public class DeviceMetrics {

    /** The version code of an installed package, or -1 when it isn't installed. */
    /** The screen's width in dp, as the configuration gives it. */
    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }

    /** Shows the share choices of an instant app (other apps, the home screen) over the view. */
    public static void share(Activity activity, FlashApp app, View view) {
        if (activity == null || app == null || activity.isFinishing()) {
            return;
        }
        new SharePopupWindow(activity, app).showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
