/*
 * Captures a key and a boolean flag and, when the timeout-and-exception executor runs the task,
 * passes them to TranThubTrancareManager.tranPutBoolean; run returns null.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareStringBoolTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final String key;
    public final boolean enabled;

    public TrancareStringBoolTask(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranPutBoolean(key, enabled);
        return null;
    }
}
