package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item picked from a list (a widget or a shortcut of an app) that is not on the workspace
 * yet: it has a component and a size but no row.
 */
public class PendingAddItemInfo extends ItemInfo {
    /** The widget provider or shortcut activity to add. */
    public ComponentName componentName;
}
