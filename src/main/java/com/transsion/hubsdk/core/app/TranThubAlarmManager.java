/*
 * Cancels a package's power-off alarms through the remote alarm service, via an ITranAlarmManager
 * proxy built from the binder registered as "alarm".
 */
package com.transsion.hubsdk.core.app;

import android.os.RemoteException;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.app.ITranAlarmManager;
import com.transsion.hubsdk.interfaces.app.ITranAlarmManagerAdapter;

import app.util.CommonUtils;

public class TranThubAlarmManager implements ITranAlarmManagerAdapter {

    private static final String TAG = "TranThubAlarmManager";
    private ITranAlarmManager mService;

    public TranThubAlarmManager() {
        // The proxy is resolved once per instance and reused by every call.
        mService = ITranAlarmManager.Stub.asInterface(TranServiceManager.getServiceIBinder(
                "alarm"));
    }

    @Override
    public void cancelPoweroffAlarm(String pkgName) {
        try {
            mService.cancelPoweroffAlarm(pkgName);
        } catch (RemoteException re) {
            // A RemoteException is only logged under TAG, so the caller gets no sign that
            // cancellation failed.
            CommonUtils.logTranRemoteError("cancelPoweroffAlarm fail ", re, TAG);
        }
    }

}
