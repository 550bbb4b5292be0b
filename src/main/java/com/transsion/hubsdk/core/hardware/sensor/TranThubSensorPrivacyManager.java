/*
 * Implements the sensor privacy adapter over a binder service found by the sensor service name,
 * and sends both queries and changes through TranTimeOutOrExceptionExecute under that name. A
 * query runs as a lambda around querySensorPrivacy. A change runs as a SetSensorPrivacyTask, which
 * calls back into setSensorPrivacyUnchecked and then setSensorPrivacyInternal. mService is the
 * only state; the constructor sets it and setService can replace it. When it is null, a query
 * yields false and a change does nothing.
 */
package com.transsion.hubsdk.core.hardware.sensor;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.hardware.sensor.ITranSensorPrivacyManager;
import com.transsion.hubsdk.interfaces.hardware.sensor.ITranSensorPrivacyManagerAdapter;

public class TranThubSensorPrivacyManager implements ITranSensorPrivacyManagerAdapter {
    private static final String TAG = TranThubSensorPrivacyManager.class.getSimpleName();
    private ITranSensorPrivacyManager mService;

    public TranThubSensorPrivacyManager() {
        // If no binder is found, asInterface gives null, and the private helpers check for that.
        mService = ITranSensorPrivacyManager.Stub.asInterface(TranServiceManager.getServiceIBinder(Context.SENSOR_SERVICE));
    }

    private Object querySensorPrivacy(int sensor, int userId) throws RemoteException {
        // The result is boxed to Object to match the executor's return type, and
        // isSensorPrivacyEnabled casts it back.
        return mService != null ? mService.isSensorPrivacyEnabled(sensor, userId) : false;
    }

    private Object setSensorPrivacyInternal(int sensor, boolean enable) throws RemoteException {
        if (mService != null) {
            mService.setSensorPrivacy(sensor, enable);
        }
        // Returns false whether or not a service was present.
        return false;
    }

    @Override
    public boolean isSensorPrivacyEnabled(int sensor, int userId) {
        // The cast unboxes whatever the executor hands back from querySensorPrivacy.
        return (boolean) (new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(() -> querySensorPrivacy(sensor, userId), Context.SENSOR_SERVICE));
    }

    @Override
    public void setSensorPrivacy(int sensor, boolean enable) {
        new TranTimeOutOrExceptionExecute<>().timeOutAndExceptionRun(new SetSensorPrivacyTask(this, sensor, enable), Context.SENSOR_SERVICE);
        // The debug line is written after the executor call returns.
        TranSdkLog.d(TAG, "setSensorPrivacy");
    }

    @VisibleForTesting
    protected void setService(ITranSensorPrivacyManager service) {
        mService = service;
    }

    public Object setSensorPrivacyUnchecked(int sensor, boolean enable) {
        try {
            setSensorPrivacyInternal(sensor, enable);
            return false;
        } catch (Throwable t) {
            // This throw only marks where the branch ends, because sneakyThrow rethrows t itself,
            // checked RemoteException included.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
