/*
 * Defers one applyListValue call on a TranThubActivityManager as a TimeOutAndExceptionRunnable,
 * keeping the list it will pass.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

import java.util.List;

public final class ActivityListRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubActivityManager activityManager;
    public final List items;

    public ActivityListRunnable(TranThubActivityManager activityManager, List items) {
        this.activityManager = activityManager;
        // The list reference is stored as given, so changes the caller makes before run executes
        // are seen.
        this.items = items;
    }

    @Override
    public final Object run() {
        this.activityManager.applyListValue(this.items);
        return null;
    }
}
