package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.touch.SingleAxisSwipeDetector;
import com.android.launcher3.util.TouchController;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;

/**
 * Drags a task view of recents vertically: up past half its height (or a fling up) dismisses the
 * task, down launches it. The drag plays an animation that the activity tracks through
 * {@link #applyStateChange}, and on release it runs on to its end or back to its start.
 */
public abstract class TaskViewTouchController<T extends BaseDraggingActivity>
        implements TouchController, SingleAxisSwipeDetector.Listener {

    /** Pixels per millisecond above which a release counts as a fling. */
    private static final float FLING_VELOCITY = 1f;
    private static final long SETTLE_DURATION = 300;

    protected final T mActivity;
    private final SingleAxisSwipeDetector mDetector;

    private boolean mNoIntercept;
    private TaskView mTaskBeingDragged;
    private StateAnimation mCurrentAnimation;
    private boolean mDismissing;
    private float mDisplacementRange;
    private float mProgress;
    private ValueAnimator mSettleAnimator;

    public TaskViewTouchController(T activity) {
        mActivity = activity;
        mDetector = new SingleAxisSwipeDetector(ViewConfiguration.get(activity), this,
                SingleAxisSwipeDetector.VERTICAL, false);
    }

    /** Whether recents is on screen, so its task views can be dragged. */
    protected abstract boolean isHomeOrOverviewState();

    /** Whether recents shows one task modally: its task can be dismissed but not launched. */
    protected abstract boolean isOverviewState();

    /** Hands the drag's animation to whoever tracks the activity's current animation. */
    protected abstract void applyStateChange(StateAnimation anim);

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !canInterceptTouch(ev);
            if (mNoIntercept) {
                return false;
            }
            int directions = SingleAxisSwipeDetector.DIRECTION_POSITIVE;
            if (!isOverviewState()) {
                directions |= SingleAxisSwipeDetector.DIRECTION_NEGATIVE;
            }
            mDetector.setDetectableScrollConditions(directions, false);
        }
        if (mNoIntercept) {
            return false;
        }
        onControllerTouchEvent(ev);
        return mDetector.isDraggingOrSettling();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    /** A drag starts on a task view of recents, with no floating view open above it. */
    private boolean canInterceptTouch(MotionEvent ev) {
        if (mCurrentAnimation != null) {
            return true;
        }
        if (!isHomeOrOverviewState()
                || AbstractFloatingView.getTopOpenView(mActivity) != null) {
            return false;
        }
        mTaskBeingDragged = null;
        RecentsView recentsView = mActivity.getOverviewPanel();
        if (recentsView == null) {
            return false;
        }
        for (int i = 0; i < recentsView.getTaskViewCount(); i++) {
            TaskView view = recentsView.getTaskViewAt(i);
            if (view != null && mActivity.getDragLayer().isEventOverView(view, ev)) {
                mTaskBeingDragged = view;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDragStart(boolean start, float startDisplacement) {
        if (mSettleAnimator != null) {
            // The drag catches the settling animation; its outcome is decided on the next release.
            mSettleAnimator.removeAllListeners();
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
        if (mCurrentAnimation != null || mTaskBeingDragged == null) {
            return;
        }
        // The first move picks the gesture: up (positive) dismisses, down launches.
        mDismissing = startDisplacement < 0 || isOverviewState();
        TaskView task = mTaskBeingDragged;
        AnimatorSet set;
        if (mDismissing) {
            set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(task, View.TRANSLATION_Y, -task.getHeight()),
                    ObjectAnimator.ofFloat(task, View.ALPHA, 0f));
            mDisplacementRange = -task.getHeight();
        } else {
            RecentsView recentsView = mActivity.getOverviewPanel();
            set = recentsView.createTaskAnimation(task);
            mDisplacementRange = task.getHeight();
        }
        mCurrentAnimation = StateAnimation.wrap(set, SETTLE_DURATION);
        mCurrentAnimation.prepare();
        applyStateChange(mCurrentAnimation);
        mProgress = 0;
    }

    @Override
    public boolean onDrag(float displacement, float orthogonalDisplacement, MotionEvent event) {
        if (mCurrentAnimation == null || mDisplacementRange == 0) {
            return false;
        }
        mProgress = Math.max(0f, Math.min(1f, displacement / mDisplacementRange));
        mCurrentAnimation.setPlayFraction(mProgress);
        return true;
    }

    @Override
    public void onDragEnd(float velocity) {
        if (mCurrentAnimation == null) {
            return;
        }
        boolean fling = Math.abs(velocity) > FLING_VELOCITY;
        // A fling goes the way it points; a slow release goes to the nearer end.
        boolean complete = fling ? (velocity < 0) == (mDisplacementRange < 0) : mProgress > 0.5f;
        final StateAnimation anim = mCurrentAnimation;
        final TaskView task = mTaskBeingDragged;
        final boolean dismissing = mDismissing;
        ValueAnimator settle = ValueAnimator.ofFloat(mProgress, complete ? 1f : 0f);
        settle.setDuration((long) (SETTLE_DURATION * Math.abs((complete ? 1f : 0f) - mProgress)));
        settle.addUpdateListener(a -> anim.setPlayFraction((float) a.getAnimatedValue()));
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSettleAnimator = null;
                mCurrentAnimation = null;
                mTaskBeingDragged = null;
                mDetector.finishedScrolling();
                if (!complete) {
                    return;
                }
                if (dismissing) {
                    RecentsView recentsView = mActivity.getOverviewPanel();
                    recentsView.dismissTask(task, false, true);
                } else {
                    task.launchTask(false);
                }
            }
        });
        mSettleAnimator = settle;
        settle.start();
    }
}
