/*
 * Defers TranThubTrancareNative.tranRegLogCallback(key, value) into a task, so the call is made by
 * the timeout-and-exception executor rather than by the caller directly; run returns null.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareNativeCallTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final String key;
    public final String value;

    public TrancareNativeCallTask(String key,String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareNative.tranRegLogCallback(key,value);
        return null;
    }
}
