/*
 * Opens the system app-details screen for a launcher item by resolving it to a component and
 * handing that, with the item's user profile, to the launcher-apps compatibility layer. Any
 * failure during that call is turned into a toast and a log entry instead of being thrown.
 */
package com.transsion.xlauncher.toolbar;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.transsion.itel.launcher.R;

import app.systembar.ToastUtils;

public class AppDetailsHelper {

    /**
     * The first matching type supplies the component. Other types, or a null component, return
     * false with no toast. A ShortcutInfo must have a non-null intent.
     */
    public static boolean showAppDetails(ItemInfo item, Context context, Rect sourceBounds,
        Bundle opts) {
        ComponentName componentName = null;
        if (item instanceof AppInfo) {
            componentName =  ((AppInfo) item).componentName;
        } else if (item instanceof ShortcutInfo) {
            componentName = ((ShortcutInfo) item).intent.getComponent();
        } else if (item instanceof IntentItemInfo) {
            // For this type the component comes from the providerName field rather than a
            // componentName.
            componentName = ((IntentItemInfo) item).providerName;
        } else if (item instanceof PendingAddItemInfo) {
            componentName = ((PendingAddItemInfo) item).componentName;
        }

        // Stays false when no component was resolved, so unsupported items fall through to the
        // return untouched.
        boolean success = false;
        if (componentName != null) {
            // Catching Throwable means any error from the details request, not only a missing
            // activity, is reported with a toast and a false result rather than escaping to the
            // caller.
            try {
                LauncherAppsCompat.getInstance(context).showAppDetailsForProfile(
                    componentName, item.user, opts);
                // Reached only if the request returned without throwing.
                success = true;
            } catch (Throwable e) {
                ToastUtils.showShortToastRes(context, R.string.activity_not_found);
                Log.e("InfoDropTarget", "Unable to launch settings", e);
            }
        }
        return success;
    }

}
