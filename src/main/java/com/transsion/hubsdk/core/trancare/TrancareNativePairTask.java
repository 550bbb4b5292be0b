/*
 * Defers TranThubTrancareNative.tranPutString(key, value) into a task, so the
 * timeout-and-exception executor makes the call instead of the caller; run returns null.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareNativePairTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final String key;
    public final String value;

    public TrancareNativePairTask(String key,String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareNative.tranPutString(key,value);
        return null;
    }
}
