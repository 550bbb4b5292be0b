/*
 * Captures the five arguments of TranThubTrancareManager.startTranProductTestServer so the
 * executor can make the call later; run returns null and lets RemoteException propagate.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

import java.util.ArrayList;

public final class TrancareIntListBundleTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final int type;
    public final String name;
    public final int code;
    /**
     * A raw ArrayList, so no element type is checked here; whatever it holds is passed on as is,
     * by reference.
     */
    public final ArrayList list;
    public final Bundle extras;

    public TrancareIntListBundleTask(int type, String name, int code, ArrayList list, Bundle extras) {
        this.type = type;
        this.name = name;
        this.code = code;
        this.list = list;
        this.extras = extras;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.startTranProductTestServer(
        type, name, code, list, extras);
        return null;
    }
}
