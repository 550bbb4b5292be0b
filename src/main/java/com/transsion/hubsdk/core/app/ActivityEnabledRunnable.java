/*
 * Wraps a call to TranThubActivityManager.setEnabledInternal as a TimeOutAndExceptionRunnable. The
 * manager and flag are captured at construction so an executor can run the call later, and run
 * yields null.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityEnabledRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final boolean enabled;
    public final TranThubActivityManager activityManager;

    public ActivityEnabledRunnable(TranThubActivityManager activityManager, boolean enabled) {
        this.activityManager = activityManager;
        this.enabled = enabled;
    }

    @Override
    public Object run() {
        activityManager.setEnabledInternal(enabled);
        return null;
    }
}
