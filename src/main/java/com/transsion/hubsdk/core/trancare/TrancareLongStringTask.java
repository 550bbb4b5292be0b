/*
 * Defers the two-argument TranThubTrancareManager.tranSave(timestamp, name) overload into a task
 * for the timeout-and-exception executor, which gets null back from run.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareLongStringTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final long timestamp;
    public final String name;

    public TrancareLongStringTask(long tamp, String name) {
        this.timestamp = tamp;
        this.name = name;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranSave(
        timestamp, name);
        return null;
    }
}
