package com.android.quickstep.src.com.android.quickstep.util;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.android.quickstep.RemoteAnimationTargets;
import com.android.quickstep.src.com.android.quickstep.SpringAnimHelper;

import java.util.ArrayList;

/**
 * Moves a rect from a start rect to a target rect on springs: one for the centre's x, one for
 * its y (both start with the fling's velocity) and one for the size. Each frame the listeners get
 * the current rect and the progress of the size (0 at the start rect, 1 at the target). The
 * windows it draws are released only once it ends.
 */
public class RectFSpringAnim extends RemoteAnimationTargets.ReleaseCheck {

    /** Below this progress the rect is still too far from the target for the icon to show. */
    public static final float MIN_VISIBLE_PROGRESS = 0.05f;

    private static final float STIFFNESS_POSITION = SpringForce.STIFFNESS_LOW;
    private static final float STIFFNESS_SCALE = SpringForce.STIFFNESS_MEDIUM;
    private static final float STIFFNESS_SCALE_ICON = SpringForce.STIFFNESS_LOW;
    private static final float DAMPING = SpringForce.DAMPING_RATIO_NO_BOUNCY;

    public interface OnUpdateListener {
        void onUpdate(RectF currentRect, float progress);

        default void onCancel() {
        }
    }

    private final RectF startRect;
    private final RectF targetRect;
    private final RectF currentRect = new RectF();
    private final ArrayList<OnUpdateListener> onUpdateListeners = new ArrayList<>();
    private final ArrayList<Animator.AnimatorListener> animatorListeners = new ArrayList<>();
    private final boolean appCanReParent;
    private final float minVisibleChange;

    private final FloatValueHolder centerX = new FloatValueHolder();
    private final FloatValueHolder centerY = new FloatValueHolder();
    private final FloatValueHolder scaleProgress = new FloatValueHolder();
    private SpringAnimation springX;
    private SpringAnimation springY;
    private SpringAnimation springScale;
    private int runningSprings;
    private boolean floatingIconMode;
    private boolean attachAnimation;
    private SpringAnimHelper.AnimationFactory animationFactory;
    private boolean ended = true;

    public RectFSpringAnim(RectF startRect, RectF targetRect, Context context, DeviceProfile dp,
            boolean appCanReParent) {
        this.startRect = new RectF(startRect);
        this.targetRect = new RectF(targetRect);
        this.appCanReParent = appCanReParent;
        minVisibleChange = 0.5f * context.getResources().getDisplayMetrics().density;
        centerX.setValue(startRect.centerX());
        centerY.setValue(startRect.centerY());
        scaleProgress.setValue(0);
        currentRect.set(startRect);
    }

    /** The floating icon follows the rect: its size then settles more slowly. */
    public void setFloatingIconMode(boolean floatingIconMode) {
        this.floatingIconMode = floatingIconMode;
    }

    /** With attach set, the rect follows the factory's target when that target moves. */
    public void setAnimationFactory(boolean attach, SpringAnimHelper.AnimationFactory factory) {
        this.attachAnimation = attach;
        this.animationFactory = factory;
    }

    /** This animation, as the one that carries the window home. */
    public RectFSpringAnim getHomeAnimator() {
        return this;
    }

    public boolean canReParent() {
        return appCanReParent;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        onUpdateListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animatorListeners.add(listener);
    }

    /** Moves the target of the running springs. */
    public void updateTargetRect(RectF newTarget) {
        targetRect.set(newTarget);
        if (springX != null) {
            springX.animateToFinalPosition(targetRect.centerX());
            springY.animateToFinalPosition(targetRect.centerY());
        }
    }

    /** The target (the icon) moved: the springs head for where the factory now places it. */
    public void onTargetPositionChanged() {
        if (attachAnimation && animationFactory != null) {
            updateTargetRect(animationFactory.getWindowTargetRect());
        }
    }

    /** Starts the springs with the fling's velocity (pixels per millisecond). */
    public void start(Context context, PointF velocityPxPerMs) {
        ended = false;
        setCanRelease(false);
        springX = spring(centerX, targetRect.centerX(), velocityPxPerMs.x * 1000,
                STIFFNESS_POSITION);
        springY = spring(centerY, targetRect.centerY(), velocityPxPerMs.y * 1000,
                STIFFNESS_POSITION);
        springScale = spring(scaleProgress, 1, 0,
                floatingIconMode ? STIFFNESS_SCALE_ICON : STIFFNESS_SCALE);
        springScale.setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_SCALE);
        for (Animator.AnimatorListener l : new ArrayList<>(animatorListeners)) {
            l.onAnimationStart(null);
        }
        runningSprings = 3;
        springX.start();
        springY.start();
        springScale.start();
    }

    private SpringAnimation spring(FloatValueHolder holder, float finalPosition, float velocity,
            float stiffness) {
        SpringAnimation spring = new SpringAnimation(holder)
                .setSpring(new SpringForce(finalPosition)
                        .setStiffness(stiffness).setDampingRatio(DAMPING))
                .setStartVelocity(velocity);
        spring.setMinimumVisibleChange(minVisibleChange);
        spring.addUpdateListener((anim, value, v) -> onUpdate());
        spring.addEndListener((anim, canceled, value, v) -> onSpringEnd(canceled));
        return spring;
    }

    private void onUpdate() {
        float progress = scaleProgress.getValue();
        float width = Utilities.mapRange(progress, startRect.width(), targetRect.width());
        float height = Utilities.mapRange(progress, startRect.height(), targetRect.height());
        float x = centerX.getValue();
        float y = centerY.getValue();
        currentRect.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        for (OnUpdateListener l : new ArrayList<>(onUpdateListeners)) {
            l.onUpdate(currentRect, progress);
        }
    }

    private void onSpringEnd(boolean canceled) {
        runningSprings--;
        if (runningSprings > 0 || ended) {
            return;
        }
        ended = true;
        setCanRelease(true);
        for (Animator.AnimatorListener l : new ArrayList<>(animatorListeners)) {
            if (canceled) {
                l.onAnimationCancel(null);
            }
            l.onAnimationEnd(null);
        }
    }

    /** Jumps to the target and ends. */
    public void end() {
        if (ended || springX == null) {
            return;
        }
        springX.skipToEnd();
        springY.skipToEnd();
        springScale.skipToEnd();
    }

    /** Stops where the rect is now. */
    public void cancel() {
        if (ended || springX == null) {
            return;
        }
        for (OnUpdateListener l : new ArrayList<>(onUpdateListeners)) {
            l.onCancel();
        }
        springX.cancel();
        springY.cancel();
        springScale.cancel();
    }
}
