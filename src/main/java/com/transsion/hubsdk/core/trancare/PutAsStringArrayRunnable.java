/*
 * Wraps a name, key and String array into a deferred call that run later forwards, unchanged, to
 * TranTrancareManager.putAsStringArray.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.trancare.trancare.TranTrancareManager;

public final class PutAsStringArrayRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable<Void> {
    public final String name;
    public final String key;
    public final String[] values;

    /**
     * The array is kept by reference, not copied, so element changes made before run executes are
     * what the manager receives.
     */
    public PutAsStringArrayRunnable(String name, String key, String[] values) {
        this.name = name;
        this.key = key;
        this.values = values;
    }

    @Override
    public final Void run() throws RemoteException {
        TranTrancareManager.putAsStringArray(this.name, this.key, this.values);
        return null;
    }
}
