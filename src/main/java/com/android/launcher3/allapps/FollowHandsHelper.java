package com.android.launcher3.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;

/**
 * Lets a page of all apps follow a downward drag: it moves down and fades with the finger, and on
 * release it either leaves for the home screen or springs back. What it moved, how far and how
 * fast is kept in its {@link FollowHandsMovingData}, so the transition to the home screen can go
 * on from there.
 */
public abstract class FollowHandsHelper {

    /** Below this release speed (pixels per second) a follow that is not far enough springs back. */
    private static final float VELOCITY_THRESHOLD = 1000f;
    private static final long RESTORE_DURATION = 200;

    /**
     * Where one follow stands: the view's translation and alpha before it began and now, the
     * progress towards the home screen (0 to 1) and the release speed.
     */
    public static class FollowHandsMovingData {
        private boolean initialized;
        private float initialTranslationY;
        private float initialAlpha = 1f;
        private float translationY;
        private float alpha = 1f;
        private float progress;
        private float followDelta;
        private float pendingDelta;
        private float velocity;

        /** True once a follow recorded the view's state before it moved. */
        public boolean hasInitialState() {
            return initialized;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialTranslationY(float translationY) {
            initialTranslationY = translationY;
            this.translationY = translationY;
            initialized = true;
        }

        public float getInitialTranslationY() {
            return initialTranslationY;
        }

        public void setInitialAlpha(float alpha) {
            initialAlpha = alpha;
            this.alpha = alpha;
            initialized = true;
        }

        public float getInitialAlpha() {
            return initialAlpha;
        }

        public void setTranslationY(float translationY) {
            this.translationY = translationY;
        }

        public float getTranslationY() {
            return translationY;
        }

        /** How far the view moved from where it was before the follow. */
        public float getCurrentTransY() {
            return translationY - initialTranslationY;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getAlpha() {
            return alpha;
        }

        public float getCurrentAlpha() {
            return alpha;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        /** The progress of the follow, from 0 (where it began) to 1 (the farthest it goes). */
        public float getStart() {
            return progress;
        }

        public void setFollowDelta(float delta) {
            followDelta = delta;
        }

        public float getFollowDelta() {
            return followDelta;
        }

        public void setPendingDelta(float delta) {
            pendingDelta = delta;
        }

        public float getPendingDelta() {
            return pendingDelta;
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        public float getVelocity() {
            return velocity;
        }

        public void reset() {
            initialized = false;
            initialTranslationY = 0f;
            initialAlpha = 1f;
            translationY = 0f;
            alpha = 1f;
            progress = 0f;
            followDelta = 0f;
            pendingDelta = 0f;
            velocity = 0f;
        }
    }

    protected final Launcher launcher;
    protected View view;
    protected final FollowHandsMovingData movingData = new FollowHandsMovingData();
    protected Animator animator;

    protected FollowHandsHelper(Launcher launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /** The view that moves and fades with the finger. */
    public View getDisplayView() {
        return view;
    }

    public FollowHandsMovingData getMovingData() {
        return movingData;
    }

    /** The spring-back animation, while one exists. */
    public Animator getAnimator() {
        return animator;
    }

    public float getVelocityThreshold() {
        return VELOCITY_THRESHOLD;
    }

    /** The farthest the view moves, where it is fully faded. */
    protected float getMaxDistance() {
        return launcher.getResources().getDimension(R.dimen.allapps_follow_hands_to_workspace_max_height);
    }

    /** True while a follow runs or its view springs back. */
    public abstract boolean isActive();

    /** Whether the helper takes the gesture over; atTop tells whether the page's list is at its top. */
    public abstract boolean onInterceptTouch(MotionEvent ev, boolean atTop);

    public abstract boolean onTouch(MotionEvent ev);

    /**
     * Moves the view a further offset down from where the finger left it, fading it on the way;
     * the transition to the home screen runs this each frame.
     */
    public void applyOffset(float offset) {
        if (view == null) {
            return;
        }
        float moved = movingData.getCurrentTransY() + offset;
        float fraction = Math.max(0f, Math.min(1f, moved / getMaxDistance()));
        view.setTranslationY(movingData.getInitialTranslationY() + moved);
        view.setAlpha(movingData.getInitialAlpha() * (1f - fraction));
    }

    /** Moves the view back to where it was before the follow, then forgets the follow. */
    protected void restore(boolean animate) {
        cancelAnimator();
        if (view == null || !movingData.hasInitialState()) {
            movingData.reset();
            return;
        }
        final View target = view;
        final float fromY = target.getTranslationY();
        final float fromAlpha = target.getAlpha();
        final float toY = movingData.getInitialTranslationY();
        final float toAlpha = movingData.getInitialAlpha();
        if (!animate) {
            target.setTranslationY(toY);
            target.setAlpha(toAlpha);
            movingData.reset();
            return;
        }
        ValueAnimator restore = ValueAnimator.ofFloat(0f, 1f);
        restore.setDuration(RESTORE_DURATION);
        restore.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            target.setTranslationY(fromY + (toY - fromY) * f);
            target.setAlpha(fromAlpha + (toAlpha - fromAlpha) * f);
        });
        restore.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    movingData.reset();
                }
            }
        });
        animator = restore;
        restore.start();
    }

    protected void cancelAnimator() {
        if (animator != null) {
            Animator running = animator;
            animator = null;
            running.cancel();
        }
    }

    /** Forgets the follow and stops any spring-back; the view keeps where it is. */
    public void reset() {
        cancelAnimator();
        movingData.reset();
    }
}
