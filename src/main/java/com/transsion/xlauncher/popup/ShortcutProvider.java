package com.transsion.xlauncher.popup;

import com.android.launcher3.ShortcutInfo;

/**
 * Makes the shortcut that a model update adds to the workspace.
 */
public interface ShortcutProvider {
    ShortcutInfo create();
}
