/*
 * Delivers one updated card to a listener: each accept call hands the card fixed at construction
 * to onCardUpdated. A RemoteException from the listener is logged under the TelrinexCardManager
 * tag and never rethrown to the caller.
 */
package com.transsion.telrinex.koluncard;

import android.os.RemoteException;
import android.util.Log;

import java.util.function.Consumer;

/**
 * 通知监听器卡片已更新。
 */
public final class CardUpdateConsumer implements Consumer<TelrinexCardManager.SafeListener> {
    public final TelrinexCard card;

    @Override
    public final void accept(TelrinexCardManager.SafeListener safeListener) {
        try {
            safeListener.onCardUpdated(this.card);
        } catch (RemoteException e) {
            Log.e("TelrinexCardManager", "onCardStatusChanged error", e);
        }
    }

    public CardUpdateConsumer(TelrinexCard card) {
        this.card = card;
    }
}
