/*
 * Defers a TranThubTrancareManager.tranSaveValue call with a key, a value and a boolean array into
 * a task run by the timeout-and-exception executor.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareBoolArrayTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final String key;
    public final String value;
    public final boolean[] flags;

    public TrancareBoolArrayTask(String key, String value, boolean[] flags) {
        this.key = key;
        this.value = value;
        // The array reference is kept, not copied, so writes to it before run executes reach
        // tranSaveValue.
        this.flags = flags;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranSaveValue(key, value, flags);
        return null;
    }
}
