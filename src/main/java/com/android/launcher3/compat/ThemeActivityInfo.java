package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The entry activity of the theme store app, when it is installed. The theme entries of the
 * launcher are hidden without it.
 */
public class ThemeActivityInfo {
    public static final String THEME_PACKAGE = "com.transsion.theme";

    /** The theme store's launcher activity, null while it is not installed. */
    public static volatile ComponentName themeComponent;

    /** Looks the theme store up again; true when it is missing and its entries must be hidden. */
    public static boolean needHideTheme(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(THEME_PACKAGE);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        themeComponent = info == null || info.activityInfo == null ? null
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        return themeComponent == null;
    }
}
