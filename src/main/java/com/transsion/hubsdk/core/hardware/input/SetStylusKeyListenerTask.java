/*
 * Wraps a request to set a stylus key listener as a task for TranTimeOutOrExceptionExecute,
 * holding the manager and listener from construction until run is called.
 */
package com.transsion.hubsdk.core.hardware.input;

import com.transsion.hubsdk.api.view.inputmethod.ITranStylusKeyListener;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class SetStylusKeyListenerTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubInputManager inputManager;
    public final ITranStylusKeyListener listener;

    public SetStylusKeyListenerTask(TranThubInputManager inputManager, ITranStylusKeyListener listener) {
        this.inputManager = inputManager;
        this.listener = listener;
    }


    @Override
    public final Object run() {
        // Passes the stored listener to the manager's internal set method, and run returns null
        // once that call completes.
        inputManager.setStylusKeyListenerInternal(listener);
        return null;
    }
}
