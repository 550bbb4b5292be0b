/*
 * Holds the arguments of the five-parameter TranThubTrancareManager.tranSave overload and makes
 * that call when the executor runs the task; a RemoteException leaves run unchanged.
 */
package com.transsion.hubsdk.core.trancare;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

import java.util.ArrayList;

public final class TrancareListBundleTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final long timestamp;
    public final String name;
    public final int type;
    public final ArrayList list;
    public final Bundle extras;

    /**
     * The tamp parameter fills timestamp; list and extras are kept by reference, so edits made
     * before run are visible to tranSave.
     */
    public TrancareListBundleTask(long tamp, String name, int type, ArrayList list, Bundle extras) {
        this.timestamp = tamp;
        this.name = name;
        this.type = type;
        this.list = list;
        this.extras = extras;
    }

    @Override
    public Object run() throws RemoteException {
        TranThubTrancareManager.tranSave(
        timestamp, name, type, list, extras);
        return null;
    }
}
