/*
 * Animator listener bound to one RecentsView that acts only on cancel: when the view is non-null
 * it reads the view's current recents scale through RECENTS_SCALE_PROPERTY. The start and end
 * callbacks do nothing.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

class RecentsCancelListener extends AnimatorListenerAdapter {
    final RecentsView view;

    RecentsCancelListener(RecentsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // The null check lets the listener be built without a view and still be cancelled without
        // throwing.
        if (view != null) {
            RecentsView.RECENTS_SCALE_PROPERTY.get(view).floatValue();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
