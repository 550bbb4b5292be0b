/*
 * Captures a manager and a writing listener so the registration can be handed on as a
 * TimeOutAndExceptionRunnable; run() forwards the stored listener to doAddGlobalWritingListener
 * and always returns null.
 */
package com.transsion.hubsdk.core.view.inputmethod;

import com.transsion.hubsdk.api.view.inputmethod.ITranGlobalWritingListener;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class AddGlobalWritingListenerTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubInputMethodManager manager;
    public final ITranGlobalWritingListener listener;
    public AddGlobalWritingListenerTask(TranThubInputMethodManager manager, ITranGlobalWritingListener listener){
        this.manager = manager;
        this.listener = listener;
    }
    @Override
    public Object run() {
        manager.doAddGlobalWritingListener(listener);
        // No result is produced; null only fills the Object return type.
        return null;
    }
}
