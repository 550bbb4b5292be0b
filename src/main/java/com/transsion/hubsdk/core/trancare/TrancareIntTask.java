/*
 * Wraps a single int so that TranThubTrancareManager.tranPutInt runs as a task under the
 * timeout-and-exception executor, yielding null.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareIntTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final int type;

    public TrancareIntTask(int type) {
        this.type = type;
    }
    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranPutInt(type);
        return null;
    }
}
