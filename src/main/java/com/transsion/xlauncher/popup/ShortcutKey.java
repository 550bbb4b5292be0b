/*
 * Identifies a deep shortcut by package, user and shortcut id. The id is stored in the class-name
 * slot of a ComponentName, so equality and hashing from ComponentKey apply unchanged, and
 * getShortcutId reads it back out of that slot. The factories build keys from a popup entry, from
 * an intent's "shortcut_id" extra with its package, or from a ShortcutInfo's intent and user.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;

public class ShortcutKey extends ComponentKey {

    public ShortcutKey(String pkg, UserHandleCompat user, String shortcutId) {
        super(new ComponentName(pkg, shortcutId), user);
    }

    public static ShortcutKey fromDeepShortcutInfo(PopupEntry shortcutInfo) {
        return new ShortcutKey(shortcutInfo.getPackage(), shortcutInfo.getUserHandle(), shortcutInfo.getId());
    }

    public static ShortcutKey fromIntent(Intent intent, UserHandleCompat user) {
        // If the extra is absent, the id is null; the ComponentName constructor throws a
        // NullPointerException on a null class name.
        final String id = intent.getStringExtra("shortcut_id");
        return new ShortcutKey(intent.getPackage(), user, id);
    }

    public static ShortcutKey fromItemInfo(ShortcutInfo info) {
        return fromIntent(info.getIntent(), info.user);
    }

    public String getShortcutId() {
        return this.componentName.getClassName();
    }
}
