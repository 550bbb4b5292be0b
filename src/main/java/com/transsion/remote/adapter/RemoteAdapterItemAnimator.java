/*
 * Fades RecyclerView items in and out with 350 ms accelerating alpha animations, but only for one
 * animate call while the shouldAnimate flag is set. Each animating method starts its fades right
 * away, reports start and finish from the animator listener, and then clears the flag. Later add,
 * change or remove calls in the same batch therefore finish at once with no animation. Moves are
 * not overridden and use DefaultItemAnimator's own behavior.
 */
package com.transsion.remote.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class RemoteAdapterItemAnimator extends DefaultItemAnimator {
    private final String remotePackage;
    private boolean shouldAnimate;

    public RemoteAdapterItemAnimator(String remotePackage, boolean shouldAnimate) {
        this.remotePackage = remotePackage;
        this.shouldAnimate = shouldAnimate;
    }

    private void animFadeIn(RecyclerView.ViewHolder holder, AnimatorListenerAdapter animatorListenerAdapter) {
        ObjectAnimator animator = loadRemoteFadeInAnimator(holder.itemView);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }

    private void animFadeOut(RecyclerView.ViewHolder holder, AnimatorListenerAdapter animatorListenerAdapter) {
        ObjectAnimator animator = loadRemoteFadeOutAnimator(holder.itemView);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }

    private ObjectAnimator loadRemoteFadeInAnimator(View itemView) {
        // The "alpha" property name makes ObjectAnimator drive View.setAlpha, going from fully
        // transparent to opaque.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, "alpha", 0F, 1F);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(350);
        return alpha;
    }

    private ObjectAnimator loadRemoteFadeOutAnimator(View itemView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, "alpha", 1F, 0F);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(350);
        return alpha;
    }


    /**
     * Returns true only when a fade was started. With the flag clear, it reports the add finished
     * immediately and returns false, so no pending animation is queued for this holder.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder newHolder) {
        if (shouldAnimate) {
            animFadeIn(newHolder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchAddStarting(newHolder);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchAddFinished(newHolder);
                }
            });
            // Clearing the flag here makes it a one-shot switch. It must be set again, for example
            // through RemoteAdapter.setShouldAnimate, before the next item animates.
            setShouldAnimate(false);
        } else {
            dispatchAddFinished(newHolder);
            return false;
        }
        return true;
    }

    /**
     * The old holder fades out while the new one fades in, both starting in the same call. The
     * boolean passed to the dispatch calls marks which holder is the old item (true) and which is
     * the new one (false).
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (shouldAnimate) {
            animFadeIn(newHolder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchChangeStarting(newHolder, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchChangeFinished(newHolder, false);
                }
            });

            animFadeOut(oldHolder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchChangeStarting(oldHolder, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old view may be recycled and shown again later. Restoring alpha to 1
                    // keeps it from reappearing invisible after the fade left it at 0.
                    oldHolder.itemView.setAlpha(1F);
                    dispatchChangeFinished(oldHolder, true);
                }
            });

            setShouldAnimate(false);
        } else {
            // Both holders must be reported finished even without animation, so RecyclerView can
            // release the old one and show the new one.
            dispatchChangeFinished(oldHolder, true);
            dispatchChangeFinished(newHolder, false);
            return false;
        }
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (shouldAnimate) {
            animFadeOut(holder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchRemoveStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets alpha for the same recycling reason as in animateChange, since the
                    // fade-out leaves the view at 0.
                    holder.itemView.setAlpha(1F);
                    dispatchRemoveFinished(holder);
                }
            });
            setShouldAnimate(false);
        } else {
            dispatchRemoveFinished(holder);
            return false;
        }
        return true;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
