/*
 * Captures the four arguments of a Bundle-based server log entry with an int type, and run later
 * passes them in the same order to TranTrancareManager.serverLog.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.trancare.trancare.TranTrancareManager;

public final class ServerLogBundleRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable<Void> {
    public final int type;
    public final String tag;
    public final int level;
    public final Bundle extras;

    /**
     * The Bundle is held by reference, so entries added to or removed from it before run executes
     * change what is logged.
     */
    public ServerLogBundleRunnable(int type, String tag, int level, Bundle extras) {
        this.type = type;
        this.tag = tag;
        this.level = level;
        this.extras = extras;
    }

    @Override
    public final Void run() throws RemoteException {
        TranTrancareManager.serverLog(this.type, this.tag, this.level, this.extras);
        return null;
    }
}
