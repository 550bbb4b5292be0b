/*
 * Wraps a call to TranThubActivityManager.handleTaskStackListener as a
 * TimeOutAndExceptionRunnable. The manager and listener are captured when it is built and passed
 * on as they are, so an executor can run the call later, and run always yields null.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.api.app.TranTaskStackListener;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ActivityStackListenerRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranTaskStackListener listener;
    public final TranThubActivityManager activityManager;

    public ActivityStackListenerRunnable(TranThubActivityManager activityManager, TranTaskStackListener listener) {
        this.activityManager = activityManager;
        this.listener = listener;
    }

    @Override
    public Object run() {
        activityManager.handleTaskStackListener(listener);
        return null;
    }
}
