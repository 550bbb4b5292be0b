/*
 * Captures a key and a value and, when the timeout-and-exception executor runs the task, passes
 * them to TranThubTrancareManager.tranPutString; run returns null.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareManagerPairTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final String key;
    public final String value;

    public TrancareManagerPairTask(String key,String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranPutString(key,value);
        return null;
    }
}
