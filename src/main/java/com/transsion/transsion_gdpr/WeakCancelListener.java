/*
 * Forwards dialog cancel events to a listener held only weakly, so the dialog does not keep it
 * alive; once the listener is collected, or if null was wrapped, cancels are dropped.
 */
package com.transsion.transsion_gdpr;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

class WeakCancelListener implements DialogInterface.OnCancelListener{
    private final WeakReference<DialogInterface.OnCancelListener> listenerRef;

    public WeakCancelListener(DialogInterface.OnCancelListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener onCancelListener = listenerRef.get();
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
