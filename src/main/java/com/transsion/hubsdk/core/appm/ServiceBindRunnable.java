/*
 * Wraps TranThubAppmServiceManager.bindServiceSafely as a TimeOutAndExceptionRunnable, so the
 * manager's constructor can do its service lookup through the executor.
 */
package com.transsion.hubsdk.core.appm;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ServiceBindRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubAppmServiceManager serviceManager;

    public ServiceBindRunnable(TranThubAppmServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public Object run() {
        return serviceManager.bindServiceSafely();
    }
}
