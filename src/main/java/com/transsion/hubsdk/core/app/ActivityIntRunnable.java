/*
 * Holds a TranThubActivityManager and an int so that run can later pass the int to applyIntValue
 * as a TimeOutAndExceptionRunnable task.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityIntRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubActivityManager activityManager;
    public final int value;

    public ActivityIntRunnable(TranThubActivityManager activityManager, int value) {
        this.activityManager = activityManager;
        this.value = value;
    }

    @Override
    public final Object run() {
        this.activityManager.applyIntValue(this.value);
        // No result is produced, so null is returned.
        return null;
    }
}
