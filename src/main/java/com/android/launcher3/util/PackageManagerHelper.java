package com.android.launcher3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;

import com.android.launcher3.ItemInfo;

/**
 * Package lookups and the store and app-details screens of a package.
 */
public class PackageManagerHelper {
    private final Context mContext;
    private final PackageManager mPm;
    private final LauncherApps mLauncherApps;

    public PackageManagerHelper(Context context) {
        mContext = context;
        mPm = context.getPackageManager();
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /** The package's info for the user; null when it is not installed for that user. */
    public ApplicationInfo getApplicationInfo(String packageName, UserHandle user, int flags) {
        try {
            ApplicationInfo info = mLauncherApps.getApplicationInfo(packageName, flags, user);
            return (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0 || !info.enabled ? null : info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The store page of the package. */
    public Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW)
                .setData(new Uri.Builder()
                        .scheme("market")
                        .authority("details")
                        .appendQueryParameter("id", packageName)
                        .build())
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + mContext.getPackageName()));
    }

    /** Opens the system's details screen of the task's app, in the task's user. */
    public void startDetailsActivityForInfo(com.android.systemui.shared.recents.model.Task task, Rect sourceBounds, Bundle opts) {
        ComponentName cn = task.key.getComponent();
        if (cn != null) {
            mLauncherApps.startAppDetailsActivity(cn, android.os.UserHandle.getUserHandleForUid(task.key.userId * 100000 /* uids per user */),
                    sourceBounds, opts);
        }
    }

    /** Opens the system's details screen of the item's app. */
    public void startDetailsActivityForInfo(ItemInfo info, Rect sourceBounds, Bundle opts) {
        ComponentName cn = info.getTargetComponent();
        if (cn != null) {
            mLauncherApps.startAppDetailsActivity(cn, info.user.getUser(), sourceBounds, opts);
        }
    }
}
