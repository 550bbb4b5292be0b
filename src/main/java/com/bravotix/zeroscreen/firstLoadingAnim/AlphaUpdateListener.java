/*
 * Syncs the real cards' alpha with the first-loading fade-in: on each animator frame it reads the
 * animated view's current alpha and copies it onto every child of the cards list and onto the
 * other zero screen views tied to the animation. On the first frame only, guarded by a flag, it
 * also switches the recent-app card backgrounds.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.main.HeadRootView;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ZsFirstLoadingView firstLoadingView;
    final View alphaView;
    final RecentAppCardView cardView;
    final RecyclerView cardsRecyclerView;
    boolean firstUpdate;

    AlphaUpdateListener(ZsFirstLoadingView firstLoadingView, View alphaView, RecentAppCardView cardView, RecyclerView cardsRecyclerView) {
        this.firstLoadingView = firstLoadingView;
        this.alphaView = alphaView;
        this.cardView = cardView;
        this.cardsRecyclerView = cardsRecyclerView;
        firstUpdate = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The alpha is read from the animated view itself rather than from the animator's value,
        // so every card matches exactly what that view shows.
        float value = alphaView.getAlpha();
        if (firstUpdate) {
            boolean showRecentApp = true;
            if (cardView.getVisibility() == View.VISIBLE) {
                View view = null;
                if (cardsRecyclerView.getChildCount() > 0) {
                    view = cardsRecyclerView.getChildAt(0);
                }
                // When the list's first child is a head root view, the loading view's recent-app
                // placeholder background is turned off; otherwise it stays on.
                if (view != null ? view instanceof HeadRootView : false) {
                    showRecentApp = false;
                }
            }
            firstLoadingView.updateRecentAppBg(cardView, true, showRecentApp);
            firstUpdate = false;
        }
        int cardCount = cardsRecyclerView.getChildCount();
        for (int i = 0; i < cardCount; i++) {
            View view = cardsRecyclerView.getChildAt(i);
            if (view == null) {
                continue;
            }
            // Head root views are not faded as a whole; only their recent-app card's animation
            // view gets the alpha.
            if (view instanceof HeadRootView) {
                RecentAppCardView card = ((HeadRootView) view).recentAppCardView;
                if (card != null) {
                    card.updateFLAnimViewAlpha(value, false, true);
                }
                continue;
            }
            view.setAlpha(value);
        }
        firstLoadingView.setSupportAnimAlpha(value);
    }
}
