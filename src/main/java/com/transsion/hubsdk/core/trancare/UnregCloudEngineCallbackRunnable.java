/*
 * Defers removal of a cloud-engine callback. The constructor stores a module name and the
 * callback, and run passes both to TranThubCloudEngineCallbackWrapper.unregCloudEngineCallback.
 */
package com.transsion.hubsdk.core.trancare;

import com.transsion.hubsdk.api.trancare.ITranCloudEngineCallback;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class UnregCloudEngineCallbackRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable<Void> {
    public final String name;
    public final ITranCloudEngineCallback callback;

    @Override
    public final Void run() {
        TranThubCloudEngineCallbackWrapper.unregCloudEngineCallback(this.name, this.callback);
        return null;
    }
    
    public UnregCloudEngineCallbackRunnable(final String name, final ITranCloudEngineCallback callback) {
        this.name = name;
        this.callback = callback;
    }
}
