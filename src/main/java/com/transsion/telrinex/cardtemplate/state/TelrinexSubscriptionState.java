/*
 * Holds the list of card ids for a subscription.
 */
package com.transsion.telrinex.cardtemplate.state;

import androidx.annotation.NonNull;

import java.util.List;

public class TelrinexSubscriptionState {
    private final List<Long> mCardIds;

    public TelrinexSubscriptionState(@NonNull List<Long> ids) {
        mCardIds = ids;
    }

    public List<Long> getCardIds() {
        return mCardIds;
    }

    @Override
    public String toString() {
        return "TelrinexSubscriptionState{" +
                "subscription size=" + mCardIds.size() +
                ", cardIds=" + mCardIds +
                '}';
    }
}
