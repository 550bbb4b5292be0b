/*
 * Wraps a log callback so that TranThubTrancareCallbackWrapper.regTranLogCallback runs inside the
 * timeout-and-exception executor rather than on the caller's direct path; run returns null because
 * there is no result.
 */
package com.transsion.hubsdk.core.trancare;

import com.transsion.hubsdk.api.trancare.TranTrancareCallback;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class RegLogCallbackTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final TranTrancareCallback callback;

    public RegLogCallbackTask(TranTrancareCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object run() {
        TranThubTrancareCallbackWrapper.regTranLogCallback(callback);
        return null;
    }
}
