/*
 * Delivers LiveData values to a card. A non-null value is bound, and searchDone is set to true
 * when a query is active and nothing is pending. A null value hides the card.
 */
package com.transsion.xlauncher.search.view.base;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

public final class CardDataObserver implements Observer {
    public final BaseSearchCardView cardView;

    @Override
    public final void onChanged(Object data) {
        BaseSearchCardView card = this.cardView;

        if (data != null) {
            card.bindData(data);
            // An empty query or a pending search leaves searchDone untouched, even though the data
            // was bound.
            if (!TextUtils.isEmpty(this.cardView.searchViewModel.query) && !this.cardView.searchViewModel.pending) {
                card.searchViewModel.searchDone.setValue(Boolean.TRUE);
            }

        } else {
            card.setVisibility(View.GONE);
        }
    }

    public CardDataObserver(BaseSearchCardView view) {
        this.cardView = view;
    }
}
