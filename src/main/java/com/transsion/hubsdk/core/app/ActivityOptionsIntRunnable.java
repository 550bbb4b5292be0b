/*
 * Wraps a call to TranThubActivityOptions.setFlagsInternal as a TimeOutAndExceptionRunnable. The
 * int flags are captured at construction and passed through unchanged, and run always returns
 * null.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityOptionsIntRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final int flags;
    public final TranThubActivityOptions activityOptions;

    public ActivityOptionsIntRunnable(TranThubActivityOptions activityOptions, int flags) {
        this.activityOptions = activityOptions;
        this.flags = flags;
    }

    @Override
    public Object run() {
        activityOptions.setFlagsInternal(flags);
        return null;
    }
}
