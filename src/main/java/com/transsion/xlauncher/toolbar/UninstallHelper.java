/*
 * Turns a launcher item into the component and flags an uninstall needs, then passes them with the
 * item's user to the launcher's uninstallComponent. The same pair lookup decides whether an item
 * can be uninstalled at all.
 */
package com.transsion.xlauncher.toolbar;

import android.content.ComponentName;
import android.util.Pair;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;

public class UninstallHelper {

    public interface UninstallCallback {
        void onUninstallActivityReturned(boolean successed);
    }

    public static boolean uninstallItem(Launcher launcher, Object object) {
        final Pair<ComponentName, Integer> items = getComponentPair(object);
        // An unsupported or null object yields no pair, so the launcher is never asked and false
        // is returned.
        if (items == null) {
            return false;
        }
        // The cast relies on a non-null pair having come from an AppInfo or ShortcutInfo.
        UserHandleCompat user = ((ItemInfo) object).user;
        return launcher.uninstallComponent(items.first, items.second, user);
    }

    /**
     * Returns null for anything other than an AppInfo or a matching ShortcutInfo, including null.
     * The second value of the pair is the item's flags.
     */
    public static Pair<ComponentName, Integer> getComponentPair(Object object) {

        Pair<ComponentName, Integer> componentPair = null;

        if (object instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) object;
            // The pair's second value carries the item's flags through to uninstallComponent.
            componentPair = Pair.create(appInfo.componentName, appInfo.flags);
        } else if (object instanceof ShortcutInfo) {
            final ShortcutInfo item = (ShortcutInfo) object;
            final ComponentName component = item.getTargetComponent();
            // A ShortcutInfo only counts when its item type is an application and it has a target
            // component; otherwise the pair stays null.
            if (item.itemType == ItemInfo.ITEM_TYPE_APPLICATION && component != null) {
                componentPair = Pair.create(component, item.flags);
            }
        }

        return componentPair;
    }
}
