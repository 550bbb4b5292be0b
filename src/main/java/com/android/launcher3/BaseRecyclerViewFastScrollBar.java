/*
 * Lets views react to fast-scroll focus by dimming or scaling. attach stores a FocusApplicator as
 * a tag on the target view. The static applyDimmed and applyScaled look it up and forward the
 * request, doing nothing for views without one. Each applicator keeps the last requested state and
 * animates the view's alpha or scale toward it. It then passes the same request on to the target
 * when the target itself implements FocusStateListener.
 */
package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.transsion.itel.launcher.R;

public class BaseRecyclerViewFastScrollBar {

    public static class FocusApplicator implements FocusStateListener {
        private final View target;
        /**
         * Bit 1 enables dimming and bit 2 enables scaling; other bits are not read.
         */
        private final int flags;
        /**
         * Last requested states, compared against new requests to decide whether an animation
         * starts.
         */
        private boolean dimmed, scaled;
        private ObjectAnimator scaleAnimator;
        private ObjectAnimator alphaAnimator;

        private FocusApplicator(View target, int flags) {
            this.target = target;
            // Flag 2 (scaling) is always masked out
            this.flags = (flags & ~2);
        }

        /**
         * Setting the tag replaces any applicator attached earlier to the same view.
         */
        public static void attach(View target, int flags) {
            target.setTag(
                    R.id.fast_scroll_focus_applicator_tag,
                    new FocusApplicator(target, flags));
        }

        public static void applyDimmed(View target, boolean dimmed, boolean animate) {
            FocusApplicator applicator = (FocusApplicator) target.getTag(
                    R.id.fast_scroll_focus_applicator_tag);
            if (applicator == null) {
                return;
            }

            applicator.setDimmed(dimmed, animate);
        }

        public static void applyScaled(View target, boolean scaled, boolean animate) {
            FocusApplicator applicator = (FocusApplicator) target.getTag(
                    R.id.fast_scroll_focus_applicator_tag);
            if (applicator == null) {
                return;
            }

            applicator.setScaled(scaled, animate);
        }

        @Override
        public void setDimmed(boolean dimmed, boolean animate) {
            if ((flags & 1) == 0) {
                return;
            }

            // A running fade is stopped when jumping straight to a state or when the direction
            // changes; an animated request for the state already set leaves it running.
            if (alphaAnimator != null && (!animate || this.dimmed != dimmed)) {
                alphaAnimator.cancel();
            }

            // Dimmed views fade to 40% opacity in 175 ms and return to full opacity in 125 ms.
            float dimmedValue = 0.4f;
            if (!animate) {
                this.dimmed = dimmed;
                target.setAlpha(dimmed ? dimmedValue : 1f);
            } else if (this.dimmed != dimmed) {
                this.dimmed = dimmed;

                alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, dimmed ? dimmedValue : 1f);
                alphaAnimator.setDuration(dimmed ? 175 : 125);
                alphaAnimator.start();
            }

            // Forwarded even when the state is unchanged, so nested listeners receive every
            // request.
            if (target instanceof FocusStateListener) {
                ((FocusStateListener) target).setDimmed(dimmed, animate);
            }
        }

        @Override
        public void setScaled(boolean scaled, boolean animate) {
            if ((flags & 2) == 0) {
                return;
            }

            // Scaling up to 1.15 decelerates and scaling back to 1 accelerates; an animator only
            // starts when the state actually changes and animate is true.
            if (this.scaled != scaled) {
                this.scaled = scaled;

                if (animate) {
                    if (scaleAnimator != null) {
                        scaleAnimator.cancel();
                    }

                    float scaledValue = scaled ? 1.15f : 1f;
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                            View.SCALE_X, scaledValue);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                            View.SCALE_Y, scaledValue);
                    scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            target, scaleX, scaleY);
                    if (scaled) {
                        scaleAnimator.setInterpolator(new DecelerateInterpolator());
                    } else {
                        scaleAnimator.setInterpolator(new AccelerateInterpolator());
                    }
                    scaleAnimator.setDuration(scaled ? 175 : 125);
                    scaleAnimator.start();
                }
            }

            if (target instanceof FocusStateListener) {
                ((FocusStateListener) target).setScaled(scaled, animate);
            }
        }
    }

    /**
     * Receives dim and scale requests; FocusApplicator implements it and forwards them to targets
     * that also do.
     */
    public interface FocusStateListener {
        void setDimmed(boolean dimmed, boolean animate);

        void setScaled(boolean scaled, boolean animate);
    }

}
