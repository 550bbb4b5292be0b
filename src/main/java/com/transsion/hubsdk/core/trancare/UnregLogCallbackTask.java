/*
 * Counterpart of RegLogCallbackTask: when run by the timeout-and-exception executor, it passes the
 * stored callback to TranThubTrancareCallbackWrapper.unRegTranLogCallback and returns null.
 */
package com.transsion.hubsdk.core.trancare;

import com.transsion.hubsdk.api.trancare.TranTrancareCallback;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class UnregLogCallbackTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final TranTrancareCallback callback;

    public UnregLogCallbackTask(TranTrancareCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object run() {
        TranThubTrancareCallbackWrapper.unRegTranLogCallback(callback);
        return null;
    }
}
