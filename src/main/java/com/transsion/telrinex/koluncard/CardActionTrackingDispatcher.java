/*
 * Hands one card action code and its extras bundle to each TelrinexCardManager.SafeListener it
 * receives, logging any exception the listener throws instead of passing it to the caller.
 */
package com.transsion.telrinex.koluncard;

import android.os.Bundle;
import android.util.Log;

import java.util.function.Consumer;

public final class CardActionTrackingDispatcher implements Consumer {
    public final int action;

    public final Bundle extras;

    public CardActionTrackingDispatcher(int action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    @Override
    public final void accept(Object s) {
        // Any argument that is not a SafeListener fails this cast outside the try block, so that
        // ClassCastException is not caught.
        TelrinexCardManager.SafeListener listener = (TelrinexCardManager.SafeListener) s;
        try {
            listener.onCardActionTracking(action, extras);
        } catch (Exception e) {
            Log.e("TelrinexCardManager", "onCardActionTracking error", e);
        }
    }
}
