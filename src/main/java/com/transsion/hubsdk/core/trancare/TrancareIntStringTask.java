/*
 * Defers TranThubTrancareManager.callTranProductTestService(type, name) into a task for the
 * timeout-and-exception executor; note the constructor takes type first while the fields list name
 * first.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareIntStringTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final String name;
    public final int type;

    public TrancareIntStringTask(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.callTranProductTestService(type,name);
        return null;
    }
}
