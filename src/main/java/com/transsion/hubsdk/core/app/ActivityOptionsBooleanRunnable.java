/*
 * Wraps a call to TranThubActivityOptions.setEnabledInternal as a TimeOutAndExceptionRunnable. The
 * options object and flag are fixed at construction, and run forwards the flag unchanged and
 * returns null.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityOptionsBooleanRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final boolean enabled;
    public final TranThubActivityOptions activityOptions;

    public ActivityOptionsBooleanRunnable(TranThubActivityOptions activityOptions, boolean enabled) {
        this.activityOptions = activityOptions;
        this.enabled = enabled;
    }

    @Override
    public Object run() {
        activityOptions.setEnabledInternal(enabled);
        return null;
    }
}
