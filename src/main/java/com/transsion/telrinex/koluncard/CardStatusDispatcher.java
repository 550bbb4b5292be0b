/*
 * Reports one card's enabled state to each SafeListener it receives, logging a listener's
 * exception instead of letting it reach the caller.
 */
package com.transsion.telrinex.koluncard;

import android.util.Log;

import java.util.function.Consumer;

public final class CardStatusDispatcher implements Consumer {
    public final TelrinexCard card;
    public final boolean enabled;

    public CardStatusDispatcher(TelrinexCard card, boolean enabled) {
        this.card = card;
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object s) {
        // A non-SafeListener argument throws ClassCastException here, before the try block.
        TelrinexCardManager.SafeListener listener = (TelrinexCardManager.SafeListener) s;
        try {
            listener.onCardStatusChanged(card, enabled);
        } catch (Exception e) {
            Log.e("TelrinexCardManager", "onCardStatusChanged error", e);
        }
    }

}
