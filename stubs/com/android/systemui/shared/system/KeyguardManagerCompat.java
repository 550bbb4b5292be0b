/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * whether a user's device is locked, from the framework's KeyguardManager.
 */
package com.android.systemui.shared.system;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardManagerCompat {

    private final KeyguardManager mKeyguardManager;

    public KeyguardManagerCompat(Context context) {
        mKeyguardManager = context.getSystemService(KeyguardManager.class);
    }

    public boolean isDeviceLocked(int userId) {
        return mKeyguardManager.isDeviceLocked(userId);
    }
}
