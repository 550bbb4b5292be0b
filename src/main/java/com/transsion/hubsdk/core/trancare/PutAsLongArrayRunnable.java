/*
 * Wraps a name, key and long array into a deferred call. The constructor captures the three
 * values, and run later passes them unchanged to TranTrancareManager.putAsLongArray.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.trancare.trancare.TranTrancareManager;

public final class PutAsLongArrayRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable<Void> {
    public final String name;
    public final String key;
    public final long[] values;

    /**
     * The array reference is stored as given, not copied, so any change the caller makes to it
     * before run executes is what gets sent.
     */
    public PutAsLongArrayRunnable(String name, String key, long[] values) {
        this.name = name;
        this.key = key;
        this.values = values;
    }

    @Override
    public final Void run() throws RemoteException {
        TranTrancareManager.putAsLongArray(this.name, this.key, this.values);
        return null;
    }
}
