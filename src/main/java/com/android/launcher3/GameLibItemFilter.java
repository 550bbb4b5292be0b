/*
 * An item filter whose accept first requires the item's user to equal the stored user, then looks
 * for the stored package either in a shortcut intent's "gamelib" extra or in the component's
 * package.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.compat.UserHandleCompat;

/**
 * Matches items of the given package and user, including shortcuts that name the package
 * in their "gamelib" extra.
 */
class GameLibItemFilter implements LauncherModel.ItemFilter {
    final String packageName;
    final UserHandleCompat userHandle;

    GameLibItemFilter(String packageName, UserHandleCompat userHandle) {
        this.packageName = packageName;
        this.userHandle = userHandle;
    }

    @Override
    public boolean accept(ItemInfo tempItem, ItemInfo itemInfo, ComponentName componentName) {
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo wi = (ShortcutInfo)itemInfo;
            Intent intent = wi.intent;
            // A shortcut with no intent, no gamelib extra or a different package falls through to
            // the component check below, so a mismatch here does not reject the item.
            if (intent != null && intent.getStringExtra("gamelib") != null) {
                String gamelibPackage = wi.intent.getStringExtra("gamelib");

                if (packageName.equals(gamelibPackage)
                        && itemInfo.user.equals(userHandle)) {
                    return true;
                }
            }
        }
        return componentName.getPackageName().equals(packageName)
                && itemInfo.user.equals(userHandle);
    }
}
