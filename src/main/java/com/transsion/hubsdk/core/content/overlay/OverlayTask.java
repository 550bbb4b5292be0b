/*
 * Wraps one overlay job for a package and user as a task for the timeout-or-exception executor;
 * running it calls executeForPackage on the stored overlay manager.
 */
package com.transsion.hubsdk.core.content.overlay;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class OverlayTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubOverlayManager overlayManager;
    public final String packageName;
    public final int userId;

    public OverlayTask(TranThubOverlayManager overlayManager, String packageName, int userId){
            this.overlayManager = overlayManager;
            this.packageName = packageName;
            this.userId = userId;
        }


    @Override
    public final Object run() {
        overlayManager.executeForPackage(packageName,userId);
        // Returns null, so the executor gets no value from this task.
        return null;
    }
}
