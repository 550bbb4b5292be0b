/*
 * Animates a view's clip outline. createAnimator returns a ValueAnimator, and each of its updates
 * passes a progress value to the subclass through setProgress; getOutline then draws the current
 * bounds and cornerRadius as a rounded rect. While the animation runs, the view uses this provider
 * and clips to its outline. An animation that ends normally restores the background outline and
 * turns clipping off. Through shouldApplyElevation, a subclass also decides whether the view's
 * elevation is offset by a negative translationZ for the length of the run.
 */
package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.launcher3.Utilities;

public abstract class AnimatedOutlineProvider extends ViewOutlineProvider {

    protected Rect bounds = new Rect();
    protected float cornerRadius;

    /**
     * When state is true the progress runs from 1 to 0, otherwise from 0 to 1. The elevation is
     * read once here, so onAnimationStart uses the value the view had when the animator was
     * created.
     */
    public ValueAnimator createAnimator(final View view, boolean state) {
        ValueAnimator anim;
        if (state) {
            anim = ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        }
        final float elevation = view.getElevation();
        anim.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still gets onAnimationEnd, so this flag is what keeps a
            // cancelled run from restoring the background outline and turning clipping off.
            private boolean cancelled = false;

            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
            }

            public void onAnimationStart(Animator animation) {
                view.setOutlineProvider(AnimatedOutlineProvider.this);
                view.setClipToOutline(true);
                if (AnimatedOutlineProvider.this.shouldApplyElevation()) {
                    // Negating the elevation with translationZ cancels the view's lift while it
                    // animates; onAnimationEnd sets translationZ back to 0.
                    view.setTranslationZ(-elevation);
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (!this.cancelled) {
                    view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    view.setClipToOutline(false);
                    if (AnimatedOutlineProvider.this.shouldApplyElevation()) {
                        view.setTranslationZ(0.0f);
                    }
                }
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                AnimatedOutlineProvider.this.setProgress(animatedValue);
                // invalidateOutline makes the view ask getOutline again, which picks up the bounds
                // just changed by setProgress; below Lollipop MR1 the whole view is invalidated as
                // well.
                view.invalidateOutline();
                if (!Utilities.ATLEAST_LOLLIPOP_MR1) {
                    view.invalidate();
                }
            }
        });
        return anim;
    }

    public void getBounds(Rect outRect) {
        outRect.set(this.bounds);
    }

    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(this.bounds, this.cornerRadius);
    }

    /**
     * Gets each animated value between 0 and 1; getOutline reads bounds and cornerRadius right
     * after this call, so that is where a subclass must store the new shape.
     */
    public abstract void setProgress(float f);

    public abstract boolean shouldApplyElevation();
}
