/*
 * Wraps a callback registration on TranThubAppmServiceManager as a TimeOutAndExceptionRunnable.
 * Run returns whatever registerCallbackInternal returns, which in the shown code is always null.
 * The registration is silently skipped when the manager holds no service.
 */
package com.transsion.hubsdk.core.appm;

import com.transsion.hubsdk.api.appm.ITranAppmCallbackWrapper;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class RegisterCallbackRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final ITranAppmCallbackWrapper callbackWrapper;
    public final TranThubAppmServiceManager serviceManager;

    public RegisterCallbackRunnable(TranThubAppmServiceManager serviceManager,
                                    ITranAppmCallbackWrapper callbackWrapper) {
        this.serviceManager = serviceManager;
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public Object run() {
        return serviceManager.registerCallbackInternal(callbackWrapper);
    }
}
