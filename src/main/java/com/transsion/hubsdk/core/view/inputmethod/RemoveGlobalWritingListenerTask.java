/*
 * Mirrors the add-listener task: holds a manager and a writing listener as a
 * TimeOutAndExceptionRunnable whose run() calls doRemoveGlobalWritingListener with that listener
 * and returns null.
 */
package com.transsion.hubsdk.core.view.inputmethod;

import com.transsion.hubsdk.api.view.inputmethod.ITranGlobalWritingListener;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class RemoveGlobalWritingListenerTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final TranThubInputMethodManager manager;
    public final ITranGlobalWritingListener listener;
    public RemoveGlobalWritingListenerTask(TranThubInputMethodManager manager, ITranGlobalWritingListener listener){
        this.manager = manager;
        this.listener = listener;
    }
    @Override
    public Object run() {
        // The listener reference is forwarded exactly as it was stored at construction, with no
        // null check here.
        manager.doRemoveGlobalWritingListener(listener);
        return null;
    }
}
