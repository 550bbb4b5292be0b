/*
 * Forwards trace section begin and end calls to a remote trace service. The constructor looks up
 * the "trace" binder once and stores its proxy in mService. traceBegin and traceEnd each run their
 * remote call through TranTimeOutOrExceptionExecute, and they do nothing while mService is null,
 * so a failed lookup turns later calls into no-ops.
 */
package com.transsion.hubsdk.core.os;

import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.os.ITranTraceManagerAdapter;
import com.transsion.hubsdk.os.ITranTrace;

public class TranThubTraceManager implements ITranTraceManagerAdapter {
    private static final String TAG = TranThubTraceManager.class.getSimpleName();
    /**
     * Only connectService sets this field, so it stays null if the lookup yields no binder.
     */
    private ITranTrace mService;


    public TranThubTraceManager() {
        new TranTimeOutOrExceptionExecute().exceptionRun(()->{connectService();return null;}, "trace");
    }

    private Object connectService() throws RemoteException {
        IBinder b = TranServiceManager.getServiceIBinder("trace");
        mService = ITranTrace.Stub.asInterface(b);
        return null;
    }

    @Override
    public void traceBegin(long traceTag, String sectionName) {
        // The lambda returns null because exceptionRun takes a callback that returns a value, and
        // that result is discarded here.
        new TranTimeOutOrExceptionExecute().exceptionRun(()->{beginTraceOnService(traceTag, sectionName); return null;}, "trace");
    }

    private Object beginTraceOnService(long traceTag, String sectionName) throws RemoteException {
        if (mService != null) {
            mService.traceBegin(traceTag, sectionName);
            TranSdkLog.d(TAG, "traceBegin");
        }
        return null;
    }

    @Override
    public void traceEnd(long traceTag) {
        new TranTimeOutOrExceptionExecute().exceptionRun(()->{endTraceOnService(traceTag); return null;}, "trace");
    }

    private Object endTraceOnService(long traceTag) throws RemoteException {
        if (mService != null) {
            mService.traceEnd(traceTag);
            TranSdkLog.d(TAG, "traceEnd");
        }
        return null;
    }
}
