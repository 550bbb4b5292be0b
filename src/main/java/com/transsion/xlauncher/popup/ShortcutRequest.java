package com.transsion.xlauncher.popup;

import android.content.ComponentName;

import com.android.launcher3.compat.UserHandleCompat;

/**
 * A shortcut to pin or unpin: its activity, whose class name is the shortcut id, and its user.
 */
public class ShortcutRequest {
    public final ComponentName component;
    public final UserHandleCompat user;

    public ShortcutRequest(ComponentName component, UserHandleCompat user) {
        this.component = component;
        this.user = user;
    }
}
