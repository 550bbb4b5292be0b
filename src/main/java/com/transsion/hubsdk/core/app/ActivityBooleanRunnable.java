/*
 * Wraps one applyBooleanValue call on a TranThubActivityManager as a TimeOutAndExceptionRunnable
 * task, with the manager and boolean fixed at construction.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityBooleanRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubActivityManager activityManager;
    public final boolean enabled;

    public ActivityBooleanRunnable(TranThubActivityManager activityManager, boolean enabled) {
        this.activityManager = activityManager;
        this.enabled = enabled;
    }

    @Override
    public final Object run() {
        this.activityManager.applyBooleanValue(this.enabled);
        // The call has no result, so run always returns null.
        return null;
    }
}
