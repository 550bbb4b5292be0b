/*
 * Pairs a manager with a boolean as a TimeOutAndExceptionRunnable; run() passes the value fixed at
 * construction to applyFlag, since the field is final, and returns null.
 */
package com.transsion.hubsdk.core.view.inputmethod;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class InputMethodFlagTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubInputMethodManager manager;
    public final boolean enabled;
    public InputMethodFlagTask(TranThubInputMethodManager manager, boolean enabled){
        this.manager = manager;
        this.enabled = enabled;
    }
    @Override
    public Object run() {
        manager.applyFlag(enabled);
        return null;
    }
}
