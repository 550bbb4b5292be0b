/*
 * Bottom sheet frame that slides itself in and out by animating translationY while fading a
 * separate backdrop view in step. On its first layout it records its visible height and slides
 * from that offset to zero. Hiding reverses the slide and then closes the owning dialog. Touch
 * interception decides when a vertical drag belongs to the sheet rather than to a nested scrolling
 * child. A spring returns the sheet to zero offset when a short touch ends or a child claims the
 * touches, and every slide keeps the backdrop alpha tied to the sheet's offset.
 */
package com.transsion.xlauncher.library.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import i.g.x.anim.PropertyAnimations;
import app.launcher.util.ItelUtils;
import app.log.AppLog;
import app.util.CommonUtils;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class LauBottomSheetPanel extends FrameLayout {

    /**
     * Backdrop alpha when the sheet is fully shown, set by setOutsideView.
     */
    private float outsideViewMaxAlpha;

    /**
     * Curves for the show slide, the hide slide, the backdrop fade and animateSettle, in that
     * order.
     */
    public static final Interpolator SHOW_INTERPOLATOR =
            new PathInterpolator(0.01f, 0, 0f, 1f);
    public static final Interpolator HIDE_INTERPOLATOR =
            new PathInterpolator(.4f, 0f, 1f, 1f);
    public static final Interpolator ALPHA_INTERPOLATOR =
            new PathInterpolator(.33f, 0, .66f, 1f);
    public static final Interpolator SETTLE_INTERPOLATOR =
            new PathInterpolator(.4f, 0f, 1f, 1f);

    private View outsideView;
    /**
     * Stays -1 until the first layout; onLayout uses that as the signal to measure and start the
     * show animation. The alpha mapping and every slide target depend on it.
     */
    private int panelVisibleHeight = -1;

    LauBottomSheetDialog dialog;
    private boolean isDragging = false;
    private boolean isVerticalDrag;
    private float lastRawX;
    private float lastRawY;
    /**
     * Offsets from the down point. They are updated on moves only until a drag begins, so they
     * record the gesture's opening direction.
     */
    private float deltaX;
    private float deltaY;
    private float absDeltaX;
    private float absDeltaY;
    private float downRawX;
    private float downRawY;
    /**
     * Distance in pixels a finger must move on either axis before a gesture counts as a drag.
     */
    private int touchSlop;
    /**
     * Blocks a second show animation from starting while one is still running.
     */
    private boolean isShowAnimating;
    protected boolean longDurationAnimation = false;
    /**
     * Set when a child starts a nested scroll and cleared on each new down. scrollTarget is that
     * child, and the two scroll flags are sampled from it when a drag starts.
     */
    private boolean isNestedScrolling = false;
    private View scrollTarget;
    boolean canScrollDown;
    boolean canScrollUp;
    private RemoveDrawListenerRunnable dragHandler;

    private ValueAnimator showAnimator;
    private ValueAnimator dismissAnimator;
    private final SpringAnimation springAnimation;

    /**
     * Margin and orientation at construction time, compared on each configuration change to detect
     * a margin change.
     */
    private int cachedMargin = getResources().getDimensionPixelSize(R.dimen.lau_bottom_sheet_panel_margin);
    private int cachedOrientation = getResources().getConfiguration().orientation;

    public LauBottomSheetPanel(@NonNull Context context) {
        this(context, null);
    }

    public LauBottomSheetPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauBottomSheetPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y);
        // A stiffness of 400 with a damping ratio above 1 returns the sheet without overshoot. The
        // listener keeps the backdrop alpha matched to every spring frame.
        SpringForce springForce = new SpringForce();
        springForce.setStiffness(400f);
        springForce.setDampingRatio(1.2f);
        springAnimation.setSpring(springForce);
        springAnimation.addUpdateListener(new PanelOutsideAlphaListener(this));
    }

    /**
     * Linear in the offset: max alpha at 0 and zero at panelVisibleHeight, clamped to 0..1. With
     * max 0.6 and a visible height of 1000, an offset of 500 gives 0.6 - 500 * 0.0006 = 0.3, and
     * offsets beyond 1000 clamp to 0.
     */
    final float computeOutsideAlpha(float f) {
        float visHeight = panelVisibleHeight;
        return Math.min(Math.max(0.0F, this.outsideViewMaxAlpha - f * (this.outsideViewMaxAlpha / visHeight)), 1.0F);
    }

    public void animateShow() {
        if (!isShowAnimating) {
            // Lasts 300 ms, or 400 ms when the long flag is set.
            long duration = !longDurationAnimation ? 300 : 400;
            // A new animator is built for each show and dropped on end or cancel, so a later call,
            // such as the one posted from onConfigurationChanged, replays the slide from
            // panelVisibleHeight.
            if (showAnimator == null) {
                PropertyAnimations.PropertyState ps[] = new PropertyAnimations.PropertyState[2];
                ps[0] = new PropertyAnimations.PropertyState(this,
                        View.TRANSLATION_Y,
                        panelVisibleHeight,
                        0, 0f, duration,
                        SHOW_INTERPOLATOR);
                ps[1] = new PropertyAnimations.PropertyState(outsideView, View.ALPHA,
                        0, outsideViewMaxAlpha, 0f, duration, ALPHA_INTERPOLATOR);
                showAnimator = PropertyAnimations.createAnimator(duration, ps);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAnimator = null;
                        isShowAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        showAnimator = null;
                        isShowAnimating = false;
                    }
                });
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                    }
                });
                isShowAnimating = true;
                showAnimator.start();
            }
        }
    }

    /**
     * Slides from the current offset, so a partly dragged sheet keeps moving down, to
     * panelVisibleHeight. Meanwhile the backdrop fades from max alpha to zero over 200 ms, or 250
     * ms when the long flag is set. While this runs, further calls are ignored.
     */
    public void animateHide() {
        if (dismissAnimator == null) {
            long duration = longDurationAnimation ? 250 : 200;
            float currentTranslateY = getTranslationY();
            PropertyAnimations.PropertyState[] states = new PropertyAnimations.PropertyState[2];
            states[0] = new PropertyAnimations.PropertyState(this,
                    View.TRANSLATION_Y,
                    currentTranslateY,
                    panelVisibleHeight, 0, duration,
                    HIDE_INTERPOLATOR);
            states[1] = new PropertyAnimations.PropertyState(outsideView, View.ALPHA,
                    outsideViewMaxAlpha, 0f, 0f, duration, ALPHA_INTERPOLATOR);
            dismissAnimator = PropertyAnimations.createAnimator(duration, states);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissAnimator = null;
                    // Closing happens only if the dialog is still attached; a hide that ends after
                    // detachment just clears the animator.
                    if (dialog.isAttachedToWindow()) {
                        dialog.dismissWithoutAnim();
                    }
                }
            });
            dismissAnimator.start();

        }
    }

    public View getOutsideView() {
        return outsideView;
    }

    public float getOutsideViewMaxAlpha() {
        return outsideViewMaxAlpha;
    }

    public int getPanelVisibleHeight() {
        return this.panelVisibleHeight;
    }

    /**
     * Expected to run before any touch reaches onTouchEvent, which forwards every event to the
     * handler built here from the dialog and this panel.
     */
    public void attachDialog(LauBottomSheetDialog lauBottomSheetDialog) {
        this.dialog = lauBottomSheetDialog;
        this.dragHandler = new RemoveDrawListenerRunnable(lauBottomSheetDialog, this);
    }

    /**
     * Slides the sheet from its current offset down to panelVisibleHeight, sets the backdrop alpha
     * on each frame, then closes the dialog through PanelDismissListener. The duration scales with
     * the remaining distance and has a 100 ms floor. With a visible height of 1000 at offset 400,
     * 600 px remain, giving 200 / 1000 * 600 = 120 ms; at offset 800 the 40 ms result is raised to
     * 100 ms.
     */
    public void animateSettle() {
        float panelTranslationY = getTranslationY();
        float deltaY = panelVisibleHeight - panelTranslationY;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.setDuration(Math.round(Math.max(100.0F, 200.0F / panelVisibleHeight * deltaY)));
        valueAnimator.setInterpolator(SETTLE_INTERPOLATOR);
        valueAnimator.addUpdateListener(new PanelTranslationUpdater(this, panelTranslationY, deltaY));
        valueAnimator.addListener(new PanelDismissListener(this));
        valueAnimator.start();
    }

    /**
     * Starts the spring at the given offset and velocity and sends it to zero offset; its update
     * listener sets the backdrop alpha along the way.
     */
    public void setSpringStartValues(float position, float velocity) {
        springAnimation.setStartValue(position);
        springAnimation.setStartVelocity(velocity);
        springAnimation.animateToFinalPosition(0f);
    }

    public void updateOutsideAlpha(float position) {
        getOutsideView().setAlpha(computeOutsideAlpha(position));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int margin = getResources().getDimensionPixelSize(R.dimen.lau_bottom_sheet_panel_margin);
        AppLog.debug(CommonUtils.newBuilderStrIntStr("LauBottomSheetPanel#onConfigurationChanged:",
                margin, ",")
                .append(cachedMargin).append(" ")
                .append(newConfig.orientation)
                .append(",").append(cachedOrientation).toString());
        // Only a change in the margin dimension touches layout. The new side margins are applied,
        // and if the orientation is the same but the margin shrank, the show animation is posted
        // to run after this configuration pass.
        if (cachedMargin != margin) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
            flp.setMargins(margin, 0, margin, 0);
            if (cachedOrientation == newConfig.orientation && cachedMargin > margin) {
                post(new Runnable() {
                    public void run() {
                        animateShow();
                    }
                });
            }
        }
        // The cached values are always refreshed, so the next change compares against the current
        // ones.
        cachedOrientation = newConfig.orientation;
        cachedMargin = margin;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The superclass result is returned for every event this method does not claim itself.
        boolean intercept = super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the drag and nested-scroll state and stops a running
                // spring, so the finger catches the sheet where it is.
                lastRawY = downRawY = event.getRawY();
                lastRawX = downRawX = event.getRawX();
                isDragging = false;
                isNestedScrolling = false;
                if (springAnimation.isRunning()) {
                    springAnimation.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                if (!isDragging) {
                    deltaX = lastRawX - downRawX;
                    absDeltaX = Math.abs(deltaX);
                    deltaY = lastRawY - downRawY;
                    absDeltaY = Math.abs(deltaY);
                    if (deltaX != 0 || deltaY != 0) {
                        // With a slop of 16, a move of (5, 20) starts a vertical drag and (20, 5)
                        // starts a horizontal one, which is never intercepted.
                        if (absDeltaX >= touchSlop || absDeltaY >= touchSlop) {
                            isDragging = true;
                            isVerticalDrag = absDeltaY > absDeltaX;
                            // The child's scroll abilities are sampled once, here, when the drag
                            // starts.
                            if (scrollTarget != null) {
                                canScrollDown = scrollTarget.canScrollVertically(1);
                                canScrollUp = scrollTarget.canScrollVertically(-1);
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // With no nested scroll, every vertical drag is claimed by the sheet.
                if (!isNestedScrolling) {
                    if (!isVerticalDrag) {
                        break;
                    }
                } else {
                    if (scrollTarget == null || !isVerticalDrag) {
                        break;
                    }
                    // Leave the gesture to the scrolling child while it can still scroll in the drag direction
                    if (canScrollUp || canScrollDown) {
                        // The child can scroll both ways, so it keeps the gesture.
                        if (canScrollUp && canScrollDown) {
                            break;
                        }
                        // If the child can only scroll up (it sits at its bottom), the sheet
                        // claims an upward finger drag (deltaY < 0). If it can only scroll down
                        // (it sits at its top), the sheet claims a downward drag (deltaY > 0).
                        if ((canScrollUp && !(deltaY < 0)) || (!canScrollUp && !(deltaY > 0))) {
                            break;
                        }
                    }
                    // Reached when the child cannot scroll in the drag direction, or cannot scroll
                    // at all; the sheet takes the gesture.
                    return true;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch that never became a drag sends a displaced sheet back to rest with the
                // spring.
                if (!isDragging) {
                    if (getTranslationY() != 0) {
                        springAnimation.animateToFinalPosition(0f);
                    }
                }
                break;
        }

        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once. The visible height leaves out the pull rect: a height of 1100 with a pull
        // rect of 100 gives 1000, and the show slide starts from that offset.
        if (panelVisibleHeight == -1) {
            int pullRectH = getResources().getDimensionPixelSize(R.dimen.lau_bottom_sheet_pull_rect);
            panelVisibleHeight = getHeight() - pullRectH;
            animateShow();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Accepts nested scrolls on any axis and remembers the child, so interception can leave
     * gestures to it. The flag stays set until the next down.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        isNestedScrolling = true;
        scrollTarget = target;
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event that reaches here is consumed and handed to the drag handler built in
        // attachDialog.
        dragHandler.handleTouch(event);
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * When a child takes over the touches, a displaced sheet springs back to zero instead of
     * staying where the drag left it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (getTranslationY() != 0) {
            springAnimation.animateToFinalPosition(0f);
        }
    }

    public void setLongDurationAnimation(boolean longAnim) {
        this.longDurationAnimation = longAnim;
    }

    /**
     * Max alpha comes from a resource when ItelUtils.isSupported is true, and is 0.6 otherwise.
     */
    public void setOutsideView(View view) {
        this.outsideView = view;
        if (ItelUtils.isSupported) {
            outsideViewMaxAlpha = view.getContext().getResources().getFloat(R.dimen.lau_bottom_sheet_outside_alpha_day_night);
        } else {
            outsideViewMaxAlpha = 0.6F;
        }
    }
}
