/*
 * Packages a sensor privacy change as a task for TranTimeOutOrExceptionExecute, holding the
 * manager, sensor id and enabled flag until run applies them.
 */
package com.transsion.hubsdk.core.hardware.sensor;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class SetSensorPrivacyTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final TranThubSensorPrivacyManager sensorPrivacyManager;
    public final int sensor;
    public final boolean enabled;

    public SetSensorPrivacyTask(TranThubSensorPrivacyManager sensorPrivacyManager, int sensor, boolean enabled) {
        this.sensorPrivacyManager = sensorPrivacyManager;
        this.sensor = sensor;
        this.enabled = enabled;
    }

    @Override
    public final Object run() {
        // Calls the unchecked entry point so that a RemoteException from the service can leave run
        // without being declared.
        sensorPrivacyManager.setSensorPrivacyUnchecked(sensor, enabled);
        // Returns Boolean.FALSE whenever the call completes, so the result does not report
        // success.
        return Boolean.FALSE;
    }
}
