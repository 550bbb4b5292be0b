/*
 * Bundles a key event and a text string with the manager as a TimeOutAndExceptionRunnable; run()
 * hands both together, unchanged, to handleKeyEvent and returns null.
 */
package com.transsion.hubsdk.core.view.inputmethod;

import android.view.KeyEvent;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class KeyEventInputMethodTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {

    public final TranThubInputMethodManager manager;
    public final KeyEvent event;
    /**
     * Stored as given alongside the event; nothing here checks it or the event for null.
     */
    public final String text;
    public KeyEventInputMethodTask(TranThubInputMethodManager manager, KeyEvent event,
                                   String text){
        this.manager = manager;
        this.event = event;
        this.text = text;
    }
    @Override
    public Object run() {
        manager.handleKeyEvent(event, text);
        return null;
    }
}
