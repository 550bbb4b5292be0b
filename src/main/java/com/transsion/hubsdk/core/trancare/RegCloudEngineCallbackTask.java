/*
 * Packages a key, a value and a cloud-engine callback so that
 * TranThubCloudEngineCallbackWrapper.regCloudEngineCallback runs later as a task under the
 * timeout-and-exception executor instead of being called directly.
 */
package com.transsion.hubsdk.core.trancare;

import com.transsion.hubsdk.api.trancare.ITranCloudEngineCallback;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class RegCloudEngineCallbackTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final String key;
    public final String value;
    public final ITranCloudEngineCallback callback;

    public RegCloudEngineCallbackTask(String key, String value, ITranCloudEngineCallback callback) {
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public Object run() {
        // Registration yields nothing to read, so run hands the executor null as the task result.
        TranThubCloudEngineCallbackWrapper.regCloudEngineCallback(key, value, callback);
        return null;
    }

}
