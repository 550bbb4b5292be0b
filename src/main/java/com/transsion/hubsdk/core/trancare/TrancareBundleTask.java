/*
 * Holds a timestamp, tag, code and Bundle, and on run forwards them unchanged to
 * TranThubTrancareManager.tranLogEventWriteDirect; a RemoteException from that call propagates out
 * of run to the executor.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TrancareBundleTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final long timestamp;
    public final String tag;
    public final int code;
    public final Bundle extras;

    public TrancareBundleTask(long tamp, String tag, int code, Bundle extras) {
        this.timestamp = tamp;
        this.tag = tag;
        this.code = code;
        // The Bundle is stored by reference, so later changes to it are seen by the call made in
        // run.
        this.extras = extras;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranLogEventWriteDirect(
        timestamp, tag, code, extras);
        return null;
    }
}
