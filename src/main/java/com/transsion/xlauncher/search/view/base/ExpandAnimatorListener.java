/*
 * Listens to the list height animation started by toggleExpand. The expand button is disabled
 * while the animation runs. At the end the list returns to wrap-content below R.id.ll_bar, the
 * item limit shrinks after a collapse, and the button is enabled again.
 */
package com.transsion.xlauncher.search.view.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

import com.transsion.itel.launcher.R;

class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final BaseListSearchCardView cardView;
    final boolean expanded;

    ExpandAnimatorListener(BaseListSearchCardView view, boolean expanded) {
        this.cardView = view;
        this.expanded = expanded;
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        try {
            if (this.cardView.recyclerView != null) {
                // New params replace the fixed height the animation left, so the list sizes to its
                // content again. The rule assumes a RelativeLayout parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_bar);
                this.cardView.recyclerView.setLayoutParams(layoutParams);
                // The limit is cut only after a collapse finishes, so rows stay drawn while the
                // list shrinks.
                if (cardView.adapter != null && !this.expanded) {
                    cardView.adapter.setItemLimit(this.cardView.maxVisibleCount);
                }
            }
            if (this.cardView.expandButton != null) {
                this.cardView.expandButton.setEnabled(true);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Disabling the button keeps a second toggle from starting mid-animation.
        if (this.cardView.expandButton != null) {
            this.cardView.expandButton.setEnabled(false);
        }
    }
}
