/*
 * Grants read and write access to a URI to every activity that can handle the given intent. It
 * does this only on API level 30 and above; on older versions it does nothing.
 */
package com.transsion.tudcui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class UriGrantUtils {
    public static void grantIntentUriPermissions(Context context, Uri uri, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // Only activities matching with MATCH_DEFAULT_ONLY are granted. When none match, no
            // permission is granted.
            if (resInfoList.isEmpty())
                return;
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
