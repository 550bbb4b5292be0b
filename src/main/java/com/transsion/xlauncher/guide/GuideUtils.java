/*
 * Checks whether the package flag is set for this app's own package name.
 */
package com.transsion.xlauncher.guide;

import android.content.Context;

import app.guide.PackageFlagUtils;

public class GuideUtils {

    public static boolean hasPackageFlag(Context ctx) {
        return PackageFlagUtils.hasFlag(ctx, ctx.getPackageName());
    }

}
