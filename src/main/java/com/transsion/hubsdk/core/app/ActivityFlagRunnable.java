/*
 * Packages one applyFlagValue call on a TranThubActivityManager as a TimeOutAndExceptionRunnable,
 * fixing the manager and flag when it is built.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityFlagRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubActivityManager activityManager;
    public final boolean enabled;

    public ActivityFlagRunnable(TranThubActivityManager activityManager, boolean enabled) {
        this.activityManager = activityManager;
        this.enabled = enabled;
    }

    @Override
    public final Object run() {
        this.activityManager.applyFlagValue(this.enabled);
        // Null is the only value run returns.
        return null;
    }
}
