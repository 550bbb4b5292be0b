/*
 * Forwards dismiss events to a weakly held listener so a dialog does not keep it reachable; after
 * collection, or when wrapped around null, dismisses are ignored.
 */
package com.transsion.transsion_gdpr;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

class WeakDismissListener implements DialogInterface.OnDismissListener {
    private final WeakReference<DialogInterface.OnDismissListener> listenerRef;

    WeakDismissListener(DialogInterface.OnDismissListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogInterface.OnDismissListener listener = listenerRef.get();
        if(listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
