/*
 * Adds a stretch-and-spring-back overscroll to a ViewGroup that also implements SpringScrollable.
 * The host view forwards its intercept, touch and draw calls here. When a drag along the scroll
 * axis reaches an edge the view cannot scroll past, the helper cancels the view's own gesture,
 * enters a stretched state and adds each finger movement to springOffset. drawWithSpring then
 * scales the canvas around the pulled edge in proportion to that offset. On release an Animation
 * eases the offset back to zero and returns to idle. initView must run before any touch or draw,
 * since it sets the slop, limits and animation.
 */
package com.transsion.xlauncher.library.springview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class SpringViewHelper {
    /**
     * Id of the pointer that drives the stretch. It is -1 while no gesture is tracked, and MOVE
     * events are then ignored.
     */
    protected int activePointerId = -1;
    protected boolean enabled;
    protected float lastTouchPos;
    /**
     * Largest absolute springOffset in pixels. It is also the offset at which the stretch reaches
     * scaleFactor.
     */
    protected int maxOverScroll;
    /**
     * A value of 1 reads Y coordinates and scales vertically. Any other value uses X and scales
     * horizontally.
     */
    protected int orientation;
    /**
     * Offset captured on release, which the spring-back animation shrinks to zero.
     */
    protected float releaseOffset;
    protected float scaleFactor;
    protected int scrollDuration;
    /**
     * Current stretch in pixels. It is positive while pulled past the start edge (state 1) and
     * negative past the end edge (state 2).
     */
    protected float springOffset;
    protected SpringScrollable scrollable;
    // 0 = idle, 1 = stretched at start, 2 = stretched at end, 3 = springing back
    protected int state = 0;
    protected ViewGroup target;
    protected int touchSlop;
    private Interpolator interpolator;
    private Animation springAnimation;

    /**
     * The target is stored before the type check, but a view lacking SpringScrollable still fails
     * construction.
     */
    public SpringViewHelper(ViewGroup view) {
        this.target = view;
        if (!(view instanceof SpringScrollable)) {
            throw new RuntimeException("SpringViewHelper init view must implement SpringScrollable");
        }
        this.scrollable = (SpringScrollable) view;
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated. For example, 300dp
        // at density 2.0 gives 600px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the measured height of an AppBarLayout that is the first child of the target's
     * CoordinatorLayout parent, and 0 in every other layout.
     */
    private int getAppBarHeight() {
        ViewGroup parent = (ViewGroup) this.target.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            if (coordinatorLayout.getChildCount() > 0) {
                View childAt = coordinatorLayout.getChildAt(0);
                if (childAt instanceof AppBarLayout) {
                    return childAt.getMeasuredHeight();
                }
            }
        }
        return 0;
    }

    private void initAnimations() {
        this.springAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                SpringViewHelper springViewHelper = SpringViewHelper.this;
                // The interpolator runs from 1 down to 0, so the offset shrinks from releaseOffset
                // to 0. For example, with releaseOffset 200 at half time, cos(π/4) ≈ 0.707 gives
                // about 141.
                springViewHelper.springOffset = springViewHelper.releaseOffset * interpolatedTime;
                SpringViewHelper.this.invalidateTarget();
            }

            @Override
            public boolean getTransformation(long currentTime, Transformation outTransformation) {
                boolean more = super.getTransformation(currentTime, outTransformation);
                // Once finished, force the offset to exactly zero and go idle, because cos(π/2) in
                // floating point is not exactly zero.
                if (hasEnded()) {
                    SpringViewHelper.this.springOffset = 0.0f;
                    SpringViewHelper.this.setState(0);
                    SpringViewHelper.this.invalidateTarget();
                }
                return more;
            }
        };
        this.interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // A quarter cosine leaves the edge slowly and settles fastest at the end.
                return (float) Math.cos((input * 3.141592653589793d) / 2.0d);
            }
        };
    }

    private void invalidateTarget() {
        this.target.invalidate();
    }

    /**
     * When the tracked finger lifts, tracking moves to another pointer: index 1 if the lifted one
     * was at index 0, otherwise index 0.
     */
    private void handlePointerUp(MotionEvent motionEvent) {
        int pointerIndex = motionEvent.getActionIndex();
        if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
            this.activePointerId = motionEvent.getPointerId(pointerIndex == 0 ? 1 : 0);
        }
    }

    /**
     * clearAnimation cancels any running spring-back before restarting. The Animation never
     * changes the Transformation, so it only drives springOffset and redraws.
     */
    private void startReleaseAnimation() {
        this.springAnimation.setDuration(this.scrollDuration);
        this.springAnimation.setInterpolator(this.interpolator);
        this.target.clearAnimation();
        this.target.startAnimation(this.springAnimation);
    }

    protected boolean canScrollDown() {
        return canScrollVerticalDirection(1);
    }

    protected boolean canScrollLeft() {
        return this.target.canScrollHorizontally(-1);
    }

    protected boolean canScrollRight() {
        return this.target.canScrollHorizontally(1);
    }

    protected boolean canScrollUp() {
        return canScrollVerticalDirection(-1);
    }

    /**
     * For a RecyclerView, the answer comes from its scroll offset, an adjusted range and any app
     * bar. Other views use the framework check.
     */
    public boolean canScrollVerticalDirection(int direction) {
        ViewGroup viewGroup = this.target;
        if (viewGroup instanceof RecyclerView) {
            int appBarHeight = getAppBarHeight();
            int computeVerticalScrollOffset = ((RecyclerView) this.target).computeVerticalScrollOffset();
            // For example, range 2000, extent 800 and top 0 give 1200. With the minus one below,
            // an offset of 1199 already counts as unable to scroll down.
            int computeVerticalScrollRange = ((RecyclerView) this.target).computeVerticalScrollRange() - (((RecyclerView) this.target).computeVerticalScrollExtent() - ((RecyclerView) this.target).getTop());
            boolean canScroll = false;
            // No scrollable range and no app bar means neither direction can scroll.
            if (computeVerticalScrollRange == 0 && appBarHeight == 0) {
                return false;
            }
            if (direction < 0) {
                if (computeVerticalScrollOffset > 0) {
                    canScroll = true;
                }
                // A collapsible app bar above the list still counts as room to scroll up
                if (!canScroll && appBarHeight > 0 && ((RecyclerView) this.target).getTop() < appBarHeight) {
                    return true;
                }
            } else if (computeVerticalScrollOffset < computeVerticalScrollRange - 1) {
                canScroll = true;
            }
            return canScroll;
        }
        return viewGroup.canScrollVertically(direction);
    }

    /**
     * Idle draws normally. Every other state, including spring-back (3), draws through a scaled
     * canvas.
     */
    public void drawWithSpring(Canvas canvas) {
        float pivot;
        if (this.state == 0) {
            this.scrollable.superDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        // Stretch grows linearly with the offset up to scaleFactor at maxOverScroll
        float scale = 1.0f + ((Math.abs(this.springOffset) / this.maxOverScroll) * (this.scaleFactor - 1.0f));
        if (this.orientation == 1) {
            int viewHeight = getViewHeight();
            // A pull at the start keeps the top edge fixed. A pull at the end keeps the bottom
            // edge fixed, which in content coordinates lies at height plus scrollY.
            pivot = this.springOffset >= 0.0f ? 0.0f : viewHeight + this.target.getScrollY();
            canvas.scale(1.0f, scale, 0.0f, pivot);
        } else {
            int viewWidth = getViewWidth();
            pivot = this.springOffset >= 0.0f ? 0.0f : viewWidth + this.target.getScrollX();
            canvas.scale(scale, 1.0f, pivot, 0.0f);
        }
        this.scrollable.superDraw(canvas);
        // Restoring stops the scale from leaking into later drawing on the same canvas.
        canvas.restoreToCount(saveCount);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getViewHeight() {
        return this.target.getHeight();
    }

    public int getViewWidth() {
        return this.target.getWidth();
    }

    /**
     * setWillNotDraw(false) keeps the framework from skipping the target's drawing. The defaults
     * here are a 300 dp limit, a 1.1 maximum scale, a vertical axis and a 250 ms spring-back.
     */
    protected void initView(AttributeSet attributeSet, int defStyleAttr) {
        this.target.setWillNotDraw(false);
        this.target.setClipToPadding(false);
        Context context = this.target.getContext();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        viewConfiguration.getScaledMaximumFlingVelocity();
        this.maxOverScroll = dpToPx(context, 300.0f);
        this.scaleFactor = 1.1f;
        this.orientation = 1;
        this.scrollDuration = 250;
        this.enabled = true;
        initAnimations();
    }

    /**
     * Reports a pull toward a blocked edge, but only while the view says it is being dragged and
     * the step is at least touchSlop.
     */
    protected boolean shouldStartDrag(boolean canScrollStart, boolean canScrollEnd, float delta) {
        if (this.scrollable.isBeingDragged() && Math.abs(delta) >= this.touchSlop) {
            if (!canScrollStart && delta > 0.0f) {
                return true;
            }
            if (!canScrollEnd && delta < 0.0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spring-back (3) is not counted, so a running release animation does not make the helper
     * claim events.
     */
    protected boolean isSpringing() {
        int currentState = this.state;
        return currentState == 1 || currentState == 2;
    }

    protected boolean isSpringingEnd() {
        return this.state == 2;
    }

    protected boolean isSpringingStart() {
        return this.state == 1;
    }

    public void logDebug(String message) {
        Log.v("SpringViewHelper", message);
    }

    /**
     * Watches for a pull past a blocked edge before children get the move. The result tells
     * whether the helper is now stretched.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean canScrollStart;
        boolean canScrollEnd;
        boolean startedSpring;
        int action = MotionEventCompat.getActionMasked(motionEvent);
        if (action == MotionEvent.ACTION_MOVE) {
            int pointerId = this.activePointerId;
            if (pointerId != -1) {
                int findPointerIndex = motionEvent.findPointerIndex(pointerId);
                if (findPointerIndex < 0) {
                    // If the tracked pointer is absent from this event, just report the current
                    // state.
                    return isSpringing();
                }
                float y = this.orientation == 1 ? motionEvent.getY(findPointerIndex) : motionEvent.getX(findPointerIndex);
                float delta = y - this.lastTouchPos;
                this.lastTouchPos = y;
                if (!isSpringing()) {
                    canScrollStart = canScrollUp() || canScrollLeft();
                    canScrollEnd = canScrollDown() || canScrollRight();
                    // A spring can only start when at least one edge cannot be scrolled further.
                    // Both axes are checked whatever the orientation.
                    if (!canScrollStart || !canScrollEnd) {
                        // delta is the movement since the previous event, not since DOWN, so the
                        // slop test applies to single steps.
                        if (Math.abs(delta) >= this.touchSlop || shouldStartDrag(canScrollStart, canScrollEnd, delta)) {
                            startedSpring = false;
                            // Moving toward larger coordinates with no room toward the start means
                            // pulling past the start; the opposite case means pulling past the
                            // end.
                            if (!canScrollStart && delta > 0.0f) {
                                setState(1);
                                startedSpring = true;
                            } else if (!canScrollEnd && delta < 0.0f) {
                                setState(2);
                                startedSpring = true;
                            }
                            if (startedSpring) {
                                // Cancel the view's own scroll gesture once the spring takes over
                                MotionEvent obtain = MotionEvent.obtain(motionEvent);
                                obtain.setAction(3);
                                this.scrollable.superOnTouchEvent(obtain);
                                obtain.recycle();
                                this.scrollable.superAwakenScrollBars();
                                ViewParent parent = this.target.getParent();
                                if (parent != null) {
                                    // Stops ancestors from intercepting the rest of this gesture.
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        }
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            this.lastTouchPos = this.orientation == 1 ? motionEvent.getY() : motionEvent.getX();
            this.activePointerId = motionEvent.getPointerId(0);
            // Touching during spring-back catches it. The animation stops and the state returns to
            // the stretched side matching the offset's sign, so dragging continues from the
            // current stretch.
            if (this.state == 3) {
                if (this.springOffset != 0.0f) {
                    this.target.clearAnimation();
                    setState(this.springOffset > 0.0f ? 1 : 2);
                } else {
                    setState(0);
                }
                invalidateTarget();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // This only forgets the pointer. Spring-back starts in onTouchEvent.
            this.activePointerId = -1;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            handlePointerUp(motionEvent);
        }
        return isSpringing();
    }

    /**
     * Uses the same start detection as interception, then moves the offset while stretched and
     * starts spring-back on UP or CANCEL. The result tells whether the helper is stretched.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean canScrollStart;
        boolean canScrollEnd;
        boolean startedSpring;
        int action = MotionEventCompat.getActionMasked(motionEvent);
        if (action == MotionEvent.ACTION_DOWN) {
            this.lastTouchPos = this.orientation == 1 ? motionEvent.getY() : motionEvent.getX();
            this.activePointerId = motionEvent.getPointerId(0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A zero offset needs no animation and goes straight to idle.
            if (this.springOffset != 0.0f) {
                float offset = this.springOffset;
                this.releaseOffset = offset;
                startReleaseAnimation();
                setState(3);
            } else {
                setState(0);
            }
            this.activePointerId = -1;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int pointerId = this.activePointerId;
            if (pointerId != -1) {
                int findPointerIndex2 = motionEvent.findPointerIndex(pointerId);
                if (findPointerIndex2 >= 0) {
                    float y = this.orientation == 1 ? motionEvent.getY(findPointerIndex2) : motionEvent.getX(findPointerIndex2);
                    float delta = y - this.lastTouchPos;
                    this.lastTouchPos = y;
                    if (!isSpringing()) {
                        canScrollStart = canScrollUp() || canScrollLeft();
                        canScrollEnd = canScrollDown() || canScrollRight();
                        // With both edges open the view scrolls normally and nothing here changes.
                        if (canScrollStart && canScrollEnd) {
                            return isSpringing();
                        }
                        if (Math.abs(delta) >= this.touchSlop || shouldStartDrag(canScrollStart, canScrollEnd, delta)) {
                            startedSpring = false;
                            if (!canScrollStart && delta > 0.0f) {
                                setState(1);
                                startedSpring = true;
                            } else if (!canScrollEnd && delta < 0.0f) {
                                setState(2);
                                startedSpring = true;
                            }
                            if (startedSpring) {
                                // Cancel the view's own scroll gesture once the spring takes over
                                MotionEvent obtain2 = MotionEvent.obtain(motionEvent);
                                obtain2.setAction(3);
                                this.scrollable.superOnTouchEvent(obtain2);
                                obtain2.recycle();
                                this.scrollable.superAwakenScrollBars();
                                ViewParent parent = this.target.getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        }
                    }
                    if (isSpringing()) {
                        // Clamp to maxOverScroll, keeping the previous offset's sign. For example,
                        // with a limit of 600, offset 580 and delta 40 give 620, which is clamped
                        // to 600.
                        float abs = Math.abs(this.springOffset + delta);
                        int max = this.maxOverScroll;
                        if (abs >= max) {
                            this.springOffset = (this.springOffset < 0.0f ? -1 : 1) * max;
                        } else {
                            this.springOffset += delta;
                        }
                        // Dragged back past the rest position: hand the gesture back to the view
                        if ((isSpringingStart() && this.springOffset <= 0.0f) || (isSpringingEnd() && this.springOffset >= 0.0f)) {
                            setState(0);
                            this.springOffset = 0.0f;
                            MotionEvent obtain = MotionEvent.obtain(motionEvent);
                            // A synthetic DOWN restarts the view's own scrolling from this event's
                            // position.
                            obtain.setAction(0);
                            this.scrollable.superOnTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // Redraw each move so the scale follows the finger.
                        invalidateTarget();
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A new finger takes over tracking, and its position becomes the base so the next
            // delta does not jump.
            int pointerIndex = MotionEventCompat.getActionIndex(motionEvent);
            this.lastTouchPos = this.orientation == 1 ? motionEvent.getY(pointerIndex) : motionEvent.getX(pointerIndex);
            this.activePointerId = motionEvent.getPointerId(pointerIndex);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            handlePointerUp(motionEvent);
            // Rebase on the pointer now tracked, so the next delta measures its own movement.
            int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
            if (findPointerIndex != -1) {
                this.lastTouchPos = this.orientation == 1 ? motionEvent.getY(findPointerIndex) : motionEvent.getX(findPointerIndex);
            }
        }
        return isSpringing();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Only stores the state and has no other effect.
     */
    protected void setState(int newState) {
        if (this.state != newState) {
            this.state = newState;
        }
    }
}
