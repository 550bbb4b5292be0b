/*
 * Wraps one component job for a user as a task for the timeout-or-exception executor; running it
 * calls executeForComponent on the stored package manager with the stored component and user id.
 */
package com.transsion.hubsdk.core.content.pm;

import android.content.ComponentName;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class ComponentTask  implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubPackageManager packageManager;
    public final ComponentName component;
    public final int userId;

    public ComponentTask(TranThubPackageManager packageManager, ComponentName component, int userId){
        this.packageManager = packageManager;
        this.component = component;
        this.userId = userId;
    }

    @Override
    public final Object run() {
        packageManager.executeForComponent(component,userId);
        // Returns null, so the executor gets no value from this task.
        return null;
    }
}
