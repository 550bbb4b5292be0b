package com.android.quickstep.src.com.android.quickstep;

import android.os.Build;

/**
 * What the platform offers to the quickstep transitions.
 */
public class QuickstepCompat {

    /** Remote app-transition animations (RemoteAnimationAdapter) exist from API 28 on. */
    public static boolean isRemoteAnimationAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
