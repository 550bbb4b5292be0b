/*
 * Wraps a callback unregistration on TranThubAppmServiceManager as a TimeOutAndExceptionRunnable.
 * Run returns the result of unregisterCallbackInternal, which in the shown code is always null.
 * Nothing happens when the manager holds no service.
 */
package com.transsion.hubsdk.core.appm;

import com.transsion.hubsdk.api.appm.ITranAppmCallbackWrapper;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class UnregisterCallbackRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final ITranAppmCallbackWrapper callbackWrapper;
    public final TranThubAppmServiceManager serviceManager;

    public UnregisterCallbackRunnable(TranThubAppmServiceManager serviceManager,
                                      ITranAppmCallbackWrapper callbackWrapper) {
        this.serviceManager = serviceManager;
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public Object run() {
        return serviceManager.unregisterCallbackInternal(callbackWrapper);
    }
}
