/*
 * Passes a key and a value to TranThubTrancareNative.d when the timeout-and-exception executor
 * runs this task; run returns null and lets RemoteException propagate.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareNativeDTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final String key;
    public final String value;

    public TrancareNativeDTask(String key,String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareNative.d(key,value);
        return null;
    }
}
