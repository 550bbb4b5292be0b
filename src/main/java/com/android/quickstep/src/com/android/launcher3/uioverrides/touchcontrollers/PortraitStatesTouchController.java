package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.touch.SingleAxisSwipeDetector;
import com.android.launcher3.util.TouchController;

/**
 * Moves the launcher between its states by a vertical drag: the drag plays the state animation
 * by progress, and on release the animation settles in the state the drag or fling points to.
 * Up (positive) from home goes to all apps; down from all apps or overview goes home.
 */
public class PortraitStatesTouchController implements TouchController,
        SingleAxisSwipeDetector.Listener {

    /** Pixels per millisecond above which a release counts as a fling. */
    private static final float FLING_VELOCITY = 1f;
    private static final long MAX_SETTLE_DURATION = 350;

    protected final Launcher launcher;
    protected final SingleAxisSwipeDetector detector;

    protected LauncherState startState;
    protected LauncherState endState;
    protected StateAnimation stateAnimation;

    /** Hears the state animation play through: the drag's state change is complete. */
    protected final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            updateProgressState(endState);
        }
    };

    private boolean noIntercept;
    private float progressMultiplier;
    private float startProgress;
    private float progress;
    private ValueAnimator settleAnimator;

    public PortraitStatesTouchController(Launcher launcher) {
        this.launcher = launcher;
        detector = new SingleAxisSwipeDetector(ViewConfiguration.get(launcher), this,
                SingleAxisSwipeDetector.VERTICAL, false);
    }

    /** A drag may start at rest in a state it can leave, with no floating view open. */
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (!detector.isIdleState()) {
            return true;
        }
        if (launcher.isStateTransitioning()
                || AbstractFloatingView.getTopOpenView(launcher) != null) {
            return false;
        }
        LauncherState state = launcher.getStateManager().getState();
        return state == LauncherState.NORMAL || state == LauncherState.ALL_APPS
                || state == LauncherState.OVERVIEW;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            noIntercept = !canInterceptTouch(ev);
            if (noIntercept) {
                return false;
            }
            if (detector.isIdleState()) {
                LauncherState state = launcher.getStateManager().getState();
                int directions = 0;
                if (getTargetState(state, true) != state) {
                    directions |= SingleAxisSwipeDetector.DIRECTION_POSITIVE;
                }
                if (getTargetState(state, false) != state) {
                    directions |= SingleAxisSwipeDetector.DIRECTION_NEGATIVE;
                }
                if (directions == 0) {
                    noIntercept = true;
                    return false;
                }
                detector.setDetectableScrollConditions(directions, false);
            }
        }
        if (noIntercept) {
            return false;
        }
        onControllerTouchEvent(ev);
        return detector.isDraggingOrSettling();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    /** The state a drag from fromState leads to; fromState itself where it leads nowhere. */
    protected LauncherState getTargetState(LauncherState fromState, boolean isDragTowardPositive) {
        if (fromState == LauncherState.NORMAL && isDragTowardPositive) {
            return LauncherState.ALL_APPS;
        }
        if ((fromState == LauncherState.ALL_APPS || fromState == LauncherState.OVERVIEW)
                && !isDragTowardPositive) {
            return LauncherState.NORMAL;
        }
        return fromState;
    }

    /** The progress the state animation starts from when the drag starts. */
    protected float getStartProgress() {
        return 0;
    }

    /** A hook for controllers that follow how fast the finger drags. */
    public void setDragSpeed(boolean isFast) {
    }

    @Override
    public void onDragStart(boolean start, float startDisplacement) {
        if (settleAnimator != null) {
            // A drag that catches the settling animation goes on from where it is.
            settleAnimator.cancel();
            settleAnimator = null;
            startProgress = progress;
        } else {
            startState = launcher.getStateManager().getState();
            boolean positive = startDisplacement <= 0;
            endState = getTargetState(startState, positive);
            stateAnimation = endState == startState ? null
                    : launcher.getStateManager().createAnimationToState(endState,
                            endState.getTransitionDuration(launcher));
            if (stateAnimation != null) {
                stateAnimation.getAnimationPlayer().addListener(animationListener);
                stateAnimation.dispatchOnStart();
            }
            float range = launcher.getDeviceProfile().heightPx * 0.5f;
            // Up is a negative displacement, so a drag toward the positive state adds progress.
            progressMultiplier = (positive ? -1f : 1f) / Math.max(range, 1f);
            startProgress = getStartProgress();
        }
        updateProgress(startProgress);
    }

    @Override
    public boolean onDrag(float displacement, float orthogonalDisplacement, MotionEvent event) {
        applyDrag(displacement, event);
        return true;
    }

    /** Plays the state animation at the progress the drag has reached. */
    protected void applyDrag(float displacement, MotionEvent event) {
        updateProgress(startProgress + displacement * progressMultiplier);
    }

    protected void updateProgress(float progress) {
        this.progress = progress;
        if (stateAnimation != null) {
            stateAnimation.setPlayFraction(Utilities.boundToRange(progress, 0, 1));
        }
    }

    @Override
    public void onDragEnd(float velocity) {
        if (stateAnimation == null) {
            clearState();
            return;
        }
        float towardEnd = velocity * progressMultiplier;
        boolean isFling = Math.abs(velocity) > FLING_VELOCITY;
        LauncherState targetState = (isFling ? towardEnd > 0 : progress > 0.5f)
                ? endState : startState;
        float endProgress = targetState == endState ? 1 : 0;
        long duration = (long) (MAX_SETTLE_DURATION * Math.min(1, Math.abs(endProgress - progress)));
        settleAnimator = ValueAnimator.ofFloat(Utilities.boundToRange(progress, 0, 1), endProgress);
        settleAnimator.addUpdateListener(a -> updateProgress((float) a.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                settleAnimator = null;
                if (targetState == endState) {
                    // Playing the state animation through tells animationListener.
                    stateAnimation.getAnimationPlayer().end();
                } else {
                    updateProgressState(startState);
                }
            }
        });
        updateSwipeCompleteAnimation(settleAnimator, duration, targetState, velocity, isFling);
        settleAnimator.start();
    }

    /** Sets the duration and interpolator of the animation that settles the release. */
    protected void updateSwipeCompleteAnimation(ValueAnimator animator, long duration,
            LauncherState targetState, float velocity, boolean isFling) {
        animator.setDuration(duration).setInterpolator(isFling
                ? Interpolators.forVelocity(velocity) : Interpolators.DEACCEL);
    }

    /** The drag ended in the state: the launcher rests there and the controller is reset. */
    protected void updateProgressState(LauncherState state) {
        if (state != null && !launcher.isInState(state)) {
            launcher.getStateManager().cancelAnimation();
            launcher.getStateManager().goToState(state, false);
        }
        clearState();
    }

    /** Forgets the drag, so the next touch starts a new one. */
    protected void clearState() {
        if (stateAnimation != null) {
            stateAnimation.getAnimationPlayer().removeListener(animationListener);
        }
        stateAnimation = null;
        settleAnimator = null;
        detector.finishedScrolling();
    }

    /** Called after a drag that ended in overview. */
    protected void cleanupAfterOverview() {
        clearState();
    }
}
